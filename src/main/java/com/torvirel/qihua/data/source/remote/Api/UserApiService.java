/*
 * Handles registration, login and logout, user lookups, profile updates and password reset. Calls
 * under /Composed/unsafe/welcome cover registering and resetting a password. Login passes the
 * credentials and any extra map as query parameters.
 */
package com.torvirel.qihua.data.source.remote.Api;

import com.torvirel.qihua.data.bo.NewUser;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.bo.UserEx;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface UserApiService {

    /**
     * 注册
     *
     * @param bo
     */
    @PUT("/Composed/unsafe/welcome/newUser")
    Observable<User> newUser(@Body NewUser bo);

    /**
     * 发送新用户注册注册码
     *
     * @param number
     */
    @PUT("/Composed/unsafe/welcome/newUserToken")
    Observable<Void> sendToken(@Query("num") String number);

    /**
     * 创建登录
     */
    @POST("/xxooxx")
    Observable<User> login(@Query("username") String userName, @Query("password") String password, @QueryMap Map<String, String> extra);

    /**
     * 创建登出
     */
    @POST("/ooxxoo")
    Observable<Void> logout();


    /**
     * Looks a user up by numeric id, while getByName looks one up by name string.
     */
    @GET("/UserService/safe/getById")
    Observable<User> getUserById(@Query("id") long userId);

    @GET("/UserService/safe/getByName")
    Observable<User> getByName(@Query("name") String name);

    /**
     * Returns the UserEx record for a user id rather than the User itself.
     */
    @GET("/UserExService/safe/getByUserId")
    Observable<UserEx> getByUserEx(@Query("userId") long userId);

    @PUT("/Composed/safe/profile/updateUser")
    Observable<User> updateUser(@Body User bo);

    /**
     * Takes a name and returns a User for it.
     */
    @GET("/Composed/safe/isLoginUser")
    Observable<User> isLoginUser(@Query("name") String name);

    /**
     * Sends the name, a token and the new password as query parameters, and returns only
     * completion or failure.
     */
    @PUT("/Composed/unsafe/welcome/resetPwd")
    Observable<Void> resetPwd(@Query("name") String name, @Query("token") String token, @Query("newPwd") String newPwd);

    /**
     * Takes just a name and returns completion or failure, with no token in the response.
     */
    @PUT("/Composed/unsafe/welcome/resetPwdToken")
    Observable<Void> resetPwdToken(@Query("name") String name);
}
