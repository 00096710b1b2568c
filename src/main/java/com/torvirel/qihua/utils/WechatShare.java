/*
 * Builds thumbnail bytes for WeChat shares and sends webpage shares through the app's WeChat API
 * object, showing a toast when sending fails.
 */
package com.torvirel.qihua.utils;

import android.graphics.Bitmap;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.ShareWechatObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

import rx.Observable;
import rx.functions.Func1;

public class WechatShare {
	public static Observable<byte[]> loadShareThumbnail(String url) {
		if (StringUtils.isNotBlank(url)) {
			return ImageLoader.loadBitmap(url)
					.map(new Func1<Bitmap, byte[]>() {
						@Override
						public byte[] call(Bitmap bitmap) {
							byte[] result;
							// getByteCount is the decoded pixel size, so a 90×90 ARGB_8888 bitmap
							// (32,400 bytes) takes the ImageUtils path, while larger ones are
							// JPEG-encoded here.
							if (bitmap.getByteCount() <= 32 * 1024) {
								//noinspection UnnecessaryLocalVariable
								byte[] compressedBitmap = ImageUtils.compressBitmap(bitmap, true);
								result = compressedBitmap;
							} else {
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

								// lower the quality step by step until the thumbnail is small enough
								int quality = 80;
								// The limit is tested on the encoded bytes: if 100 gives 40 KB, 80
								// gives 35 KB and 70 gives 30 KB, the loop stops there. If even
								// quality 0 stays above 32 KB, that output is returned anyway.
								while (stream.toByteArray().length > 32 * 1024 && quality >= 0) {
									stream.reset();
									bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
									quality -= 10;
								}

								// The bitmap is recycled once it is encoded, so its source must
								// not draw it afterwards.
								bitmap.recycle();

								byte[] compressedBitmap = stream.toByteArray();
								result = compressedBitmap;
							}
							return result;
						}
					});
		} else {
			// A blank url falls back to the bundled share icon, which is emitted immediately.
			return Observable.just(ImageUtils.compressBitmap(DisplayUtils.getBitmap(R.mipmap.share_icon), true));
		}
	}

	public static void shareWebpage(ShareWechatObject shareAppObject) {
		// 初始化一个WXWebpageObject，填写url
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareAppObject.getSHARE_URL();
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareAppObject.getSHARE_TITLE();
		msg.description = shareAppObject.getSHARE_DES();
		msg.thumbData = shareAppObject.getSHARE_IMAGE();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = UrlUtils.appendTimestamp("webpage");
		req.message = msg;
		//判断发送到朋友圈
		req.scene = shareAppObject.getSEND_TYPE();
		if (!AppApplication.getInstance().getWxApi().sendReq(req)) {
			ToastUtils.showToast(R.string.share_wechat_error);
		}
	}
}
