/*
 * Connects a third-party login and payment SDK to the game's Lua layer through the SDKAbstract
 * contract. initSDK must run first, because it stores the activity that every later SDK call and
 * every Lua callback uses. showLoginScene and showPayScene save a Lua callback handle and register
 * this object as the SDK listener. The SDK then reports back through onEventDispatch, which routes
 * each action code to a handler. The login and pay handlers pack string maps and send them to Lua
 * with the saved handle.
 */
package com.meldelia.wuhujiang.zalrilin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.platform.PlatformType;
import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.zalrilin.sdk.ZalrilinSDK;
import com.zalrilin.sdk.ZalrilinSDKEventsListener;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChannelZalrilin9133Platform extends SDKAbstract implements ZalrilinSDKEventsListener
{

    /**
     * Set by initSDK. It is passed to every SDK call and cast to Cocos2dxActivity when results go
     * to Lua, so the activity given to initSDK must be a Cocos2dxActivity.
     */
    private Activity activity = null;
    /**
     * Filled by setSDKParams. Bundle.getString returns null for an absent key, so these fields can
     * hold null.
     */
    private String channelCode = "";
    private String channelProperty1 = "";

    /**
     * Lua function handles, 0 when the caller supplied none. Each new login or pay request
     * overwrites its handle, so a result is delivered to the most recently stored callback.
     */
    private int loginInfoHandlerLuaFunction = 0;
    private int payInfoHandlerLuaFunction = 0;

    private String getAppId()
    {
        return "YOUR_APP_ID";

    }

    private String getAppKey()
    {
        return "YOUR_APP_KEY";

    }

    @Override
    public void initSDK(Context obj)
    {
        ZalrilinSDK.init(getAppId(), getAppKey());
        // The cast throws ClassCastException if the context is not an Activity, after the SDK init
        // call has already run.
        activity = (Activity) obj;
    }

    @Override
    public void setSDKParams(Bundle params)
    {
        channelCode = params.getString("channelCode");
        channelProperty1 = params.getString("channelProperty1");
        Log.i("ChannelZalrilinPlatform",
                String.format("setSdkPrams: channelCode:%s channelProperty1:%s", channelCode, channelProperty1));
    }

    @Override
    public void showLoginScene(Bundle params)
    {
        Log.i("ChannelZalrilinPlatform", String.format("showLoginScene: channelProperty1:%s", channelProperty1));
        int requestCode= 1111; //随意定义，用来标识是由哪一个api回掉
        // channelProperty1 comes from setSDKParams, so that call needs to happen before login for
        // a non-empty value to be sent.
        ZalrilinSDK.login(requestCode, channelProperty1, this, activity);// this是ZalrilinSDKEventsListener的实例，sdk会调用listener的onEventDispatch方法做后续处理
        loginInfoHandlerLuaFunction = params.getInt("luaCallbackFunction", 0);
    }

    @Override
    public void showPayScene(Bundle params)
    {
        String serverId = params.getString("serverId");
        String roleName = params.getString("roleName");
        payInfoHandlerLuaFunction = params.getInt("luaCallbackFunction", 0);
        int requestCode= 1112; //随意定义，用来标识是由哪一个api回掉
        // The caller's payCode is passed to the SDK unchanged as its callback info.
        String callBackInfo = params.getString("payCode");
        String amount = params.getString("amount");
        Log.i("ChannelZalrilinPlatform", String.format("serverId=%s,roleName=%s,amount=%s", serverId, roleName , amount));
        // A null or empty amount selects the overload without an amount. Otherwise the text is
        // parsed as an int, so "30" becomes 30, while non-numeric text throws
        // NumberFormatException.
        if (!"".equals(amount) && amount !=null){
        	//设置充值金额，弹出充值页面时就会自动填冲金额
        	ZalrilinSDK.pay(requestCode, serverId, roleName, Integer.parseInt(amount), callBackInfo, this, activity);
        }else{
        	//不设置充值金额
      	  ZalrilinSDK.pay(requestCode, serverId, roleName, callBackInfo, this, activity);
        }
      
    }

    @Override
    public void enterChannelCenter(Bundle params)
    {
    	 int requestCode= 1113; //随意定义，用来标识是由哪一个api回掉
    	//由于需要对接收的数据进行处理，所以需要在onEventDispatch回掉中进行。
    	 ZalrilinSDK.center(requestCode , this, activity);
    }

    @Override
    public void loginServer(Bundle params)
    {
    }

    @Override
    public int getSDKType()
    {
        // Each Lua payload carries this value as "sdktype" so the Lua side can tell which platform
        // answered.
        return PlatformType.Zalrilin9133;
    }

    @Override
    public void onEventDispatch(int zalrilinSdkAction, Intent backData)
    {
    	//onEventDispatch 是一个通用的回掉处理方法
        if (zalrilinSdkAction == ZalrilinSDK.LOGIN_ACTION_CODE)
        { // 登录回掉情况
            handleLoginAction(backData);

        } else if (zalrilinSdkAction == ZalrilinSDK.PAY_ACTION_CODE)
        { // 充值回掉情况
            handlePayAction(backData);

        } else if (zalrilinSdkAction == ZalrilinSDK.CENTER_ACTION_CODE)
        { // 个人中心回掉情况
            handleCenterAction(backData);

        } else if (zalrilinSdkAction == ZalrilinSDK.SHARE_ACTION_CODE)
        { // 分享回掉情况
            handleShareAction(backData);

        } else if (zalrilinSdkAction == ZalrilinSDK.ERROR_ACTION_CODE)
        { // 错误信息
            handleErrorAction(backData);

        } else if (zalrilinSdkAction == ZalrilinSDK.EXIT_ACTION_CODE)
        { // 退出游戏
            handleExitAction(backData);
        }
    }

    private void handleLoginAction(Intent backData)
    {
        // 登录成功，把登录信息交给lua
        System.out.println("........login ok..........");
        HashMap<String, String> data = new HashMap<String,String>();
        // The SDK's "open_id" extra is renamed to "openid" for Lua. A missing extra is stored as a
        // null value.
        data.put("sdktype", String.valueOf(getSDKType()));
        data.put("token", backData.getStringExtra("token"));
        data.put("timestamp", backData.getStringExtra("timestamp"));
        data.put("openid", backData.getStringExtra("open_id"));
        sendDataToLua((Cocos2dxActivity) activity, loginInfoHandlerLuaFunction, data);
    }

    private void handlePayAction(Intent backData)
    {
        // 充值成功，把订单号交给lua
        System.out.println("........pay ok..........");
    	String order_id = backData.getStringExtra("order_id");
    	 HashMap<String, String> data = new HashMap<String,String>();
         data.put("sdktype", String.valueOf(getSDKType()));
         // order_id is a String, so this resolves to String.valueOf(Object), and a missing extra
         // reaches Lua as the text "null".
         data.put("orderid", String.valueOf(order_id));
         sendDataToLua((Cocos2dxActivity) activity, payInfoHandlerLuaFunction, data);
    }

    private void handleCenterAction(Intent backData)
    {
    }

    private void handleShareAction(Intent backData)
    {
    }

    private void handleErrorAction(Intent backData)
    {
        System.out.println("........has error..........");
        String errmsg = backData.getStringExtra("err_msg");
    }

    private void handleExitAction(Intent backData)
    {
        System.out.println("........exit app?..........");
        // The exit game prompt is raised only when the reported action_code equals the login
        // action code. Any other code, including the default 0 when the extra is absent, only
        // logs.
        int action_code = backData.getIntExtra("action_code", 0);
        System.out.println("........exit app?..........:"+ action_code);
        if (action_code == ZalrilinSDK.LOGIN_ACTION_CODE){
        	GameActivity.getGameActivity().onAskToExitGame();
        	// 退出游戏（即调用平台的登出），由用户游戏定义
        }

    }

   

}
