/*
 * Application subclass that keeps one process-wide instance reachable through static getters and
 * holds session state: the current user, the system config and the page router activity. It also
 * keeps a static foreground flag that callers toggle. In onCreate it starts the speech, image,
 * Realm, map, analytics, push and WeChat SDKs in turn. The static getters return null until
 * onCreate has reached the instance assignment, and getDeviceToken returns an empty string until
 * the push agent exists.
 */
package com.torvirel.qihua;

import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iflytek.cloud.SpeechUtility;
import com.torvirel.qihua.data.bo.SysCfg;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.pages.base.BaseActivity;
import com.torvirel.qihua.pages.base.QPushIntentService;
import com.torvirel.qihua.utils.ImagePipelineConfigFactory;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.map.LocationTracker;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import io.realm.Realm;

public class AppApplication extends MultiDexApplication {

	private static AppApplication instance;
	private User user;
	private SysCfg sysCfg;
	
    private static final String TAG = LogUtils.getTag(AppApplication.class);
    /**
     * 工具类，位置
     */
	public LocationTracker mapHelper;
	public GeoCoder geoCoder;
	PushAgent pushAgent ;
    private IWXAPI wxApi;//微信分享
    private BaseActivity pageRouter = null;
    /**
     * Static, so it is shared by the whole process; only enterForeground and enterBackground
     * change it, and it starts false.
     */
    private static boolean inForeground;
    public static boolean isInForeground ()
    {
        return inForeground;
    }

    public static void enterForeground()
    {
    	inForeground = true;
    }
    
    public static void enterBackground ()
    {
    	inForeground = false;
    }
    public static AppApplication getInstance() {
        return instance;
    }
    public static AppApplication getAppInstance() {
		return instance;
	}
    // not getUser(): that name is Context.getUser() (UserHandle) on newer Android
    public User getCurrentUser() {
		return user;
	}
    public void setSysCfg(SysCfg sysCfg) {
		this.sysCfg = sysCfg;
	}
    public void setUser(User user) {
		this.user = user;
	}
    public void setPageRouter(BaseActivity pageRouter) {
		this.pageRouter = pageRouter;
	}
    public BaseActivity getPageRouter() {
        return pageRouter;
    }

    public String getDeviceToken() {
    	// Empty string rather than null while onCreate has not yet created the push agent.
    	return pushAgent != null ? pushAgent.getRegistrationId() : "";
    }
    public IWXAPI getWxApi() {
        return wxApi;
    }
	public SysCfg getSysCfg() {
		return sysCfg;
	}
	
	@Override
	public void onCreate() {
	    // The speech utility is created from the app id resource before super.onCreate and before
	    // the instance is published.
	    SpeechUtility.createUtility(this.getApplicationContext(), "appid=" + this.getString(R.string.app_id));
	    super.onCreate();
	    // From here on getInstance and getAppInstance return this object; the WeChat API creation
	    // below passes getInstance(), so it must stay after this line.
	    instance = this;
        //初始化FaceBook图片加载服务
        Fresco.initialize(this, ImagePipelineConfigFactory.createImagePipelineConfig(this.getApplicationContext()));

        //初始化Realm
        Realm.init(this.getApplicationContext());

        //百度地图服务
		mapHelper = new LocationTracker(this.getApplicationContext());
		// The tracker gets the high-accuracy location option before the map SDK itself is
		// initialized on the next line.
		mapHelper.setOption(LocationTracker.createHighAccuracyOption());
        SDKInitializer.initialize(this.getApplicationContext());
        geoCoder = GeoCoder.newInstance();

        //umeng 统计设置
        MobclickAgent.setScenarioType(this.getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(false);
        // 推送服务
        pushAgent = PushAgent.getInstance(this);
        // On success the registration callback only logs the device token and failures are
        // ignored; getDeviceToken reads the id from the agent instead.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
            	LogUtils.logError("deviceToken:" +deviceToken );
            }

            @Override
            public void onFailure(String s, String s1) {
            }

        });

        //设置处理自己的通知
        pushAgent.setPushIntentServiceClass(QPushIntentService.class);
        
       //注册消息API
        wxApi = WXAPIFactory.createWXAPI(AppApplication.getInstance(), getString(R.string.wx_app_id), true);
        // The same WeChat app id resource is used both to create and to register the API.
        wxApi.registerApp(getString(R.string.wx_app_id));
    }

  
	// 低内存回调
	  @Override
	  public void onLowMemory() {
		  // These memory and lifecycle callbacks only log after delegating to the superclass.
		  super.onLowMemory();
		  LogUtils.logError("onLowMemory");
	  }
	  // 终止回调
	  @Override
	  public void onTerminate() {
		  super.onTerminate();
		  LogUtils.logError("onTerminate");
	  }
	  // 对释放更多的内存的回调
	  @Override
	  public void onTrimMemory(int level) {
		  super.onTrimMemory(level);
		  LogUtils.logError("onTrimMemory");
	  }

}
