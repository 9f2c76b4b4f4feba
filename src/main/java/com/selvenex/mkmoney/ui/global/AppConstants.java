/*
 * Holds the server endpoints, request and status codes, storage paths and broadcast action used
 * across the app. The static block picks serverBaseUrl once, at class initialization, from a
 * test.properties file on external storage if one exists. Every endpoint constant is then built by
 * appending a path to that base. Java runs static initializers in source order, so the block must
 * stay above the URL fields, or they would be built from null. Initialization reads
 * CustomApplication.appContext, so that field must be set before this class is first used.
 */
package com.selvenex.mkmoney.ui.global;

import android.os.Environment;

import com.selvenex.mkmoney.CustomApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 应用程序静态变量信息:常量，URL，请求码和返回码等
 */
public class AppConstants {
	/**
     * Url属性
     */
    public static String serverBaseUrl;
    static {
        //测试用配置文件如果存在则访问测试地址,否则访问线上地址
        final File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+CustomApplication.appContext.getPackageName()+File.separator+"test.properties");
        // The file is looked up at the external storage root, then a folder named after the
        // package, then test.properties; when it is absent the production base URL is used.
        if(!file.exists()){
            //正式部署访问服务器URL
            serverBaseUrl = "http://server.example:8081";
        }else{
            // When the file exists, its serverBaseUrl property is used, with the given default if
            // the key is missing or the file can't be read. For a property value X,
            // taskCompleteUrl becomes X/iface/taskComplete.
            serverBaseUrl = readServerBaseUrl(file, "http://10.50.2.248:8081");//本地调试测试地址
        }
    }
    //检查更新
    public static final String checkUpdateUrl=serverBaseUrl + "/iface/checkUpdate";
    //包信息上传
    public static final String uploadPkgUrl=serverBaseUrl + "/iface/uploadPkg";
    //广告列表
	public static final String adListUrl=serverBaseUrl + "/iface/getAdList";
    //金额提取
	public static final String withdrawMoneyUrl=serverBaseUrl + "/iface/withdrawMoney";
    //用户激活
	public static final String activateUserUrl = serverBaseUrl + "/iface/activateUser";

	public static final int statusCode931=931;
	/**
	 * Tags the resends made by NetworkInfoReceiver, declared apart from the other request codes.
	 */
	public static final int requestCode503=503;

	/**
	 * 任务状态提交
	 */
	public static final String taskCompleteUrl=serverBaseUrl + "/iface/taskComplete";

	/**
	 * 用户状态初始化
	 */
	public static final String userMoneyInfoUrl=serverBaseUrl + "/iface/getUserMoneyInfo";
    /**
     * 广告详情
     */
    public static final String adDetailUrl = serverBaseUrl + "/iface/getAdDetail";
    /**
     * 用户操作流程上传
     */
    public static final String uploadResourceUrl = serverBaseUrl + "/iface/uploadResourceAction";
    /**
     * 意见反馈
     */
    public static final String feedbackUrl = serverBaseUrl+"/iface/feedback";
    /**
     * 获取用户详情信息
     */
    public static final String userDetailUrl=serverBaseUrl+"/iface/userDetail";
    /**
     * 积分兑换接口
     */
    public static final String convertPointUrl=serverBaseUrl+"/iface/convertPoint";
    /**
     * 用户进账详情
     */
    public static final String moneyRecordUrl=serverBaseUrl+"/iface/moneyRecord";
    /**
     * 用户在签到中心签到
     */
    public static final String signInUrl=serverBaseUrl+"/iface/signIn";
    /**
     * 截图上传接口
     */
    public static final String screenshotUploadUrl = serverBaseUrl + "/upload/screenshot";
    /**
     * 红包接口
     */
    public static final String redPacketUrl = serverBaseUrl + "/iface/redPacket";
    /**
     * 定时上报接口
     */
    public static final String regularUpdateUrl = serverBaseUrl + "/iface/regularUpdate";
    /**
     * 积分商城URL请求
     */
    public static final String duibaUrl = serverBaseUrl + "/duiba/getUrl";
    /**
     * 分享
     */
    public static final String shareUrl=serverBaseUrl+"/share/getShareUrl";
    /**
     * 排行榜
     */
    public static final String heroListUrl=serverBaseUrl+"/iface/heroList";



    /**
     * 网络请求事件标记
     */
    public static final int requestCode100=100;
    public static final int requestCode300=300;
    public static final int requestCode301=301;
    public static final int requestCode302=302;
    public static final int requestCode303=303;
    public static final int requestCode400=400;
    public static final int requestCode401=401;
    public static final int requestCode402=402;
    /**
     * requestCode500 and requestCode502 are the tags that AppInstallReceiver's callbacks cancel
     * after a task-complete request returns.
     */
    public static final int requestCode500=500;
    public static final int requestCode501=501;
    public static final int requestCode502=502;
    public static final int requestCode603=603;
    public static final int requestCode600=600;

    /**
     * 服务器返回码
     */
    public static final int statusCode900=900;
    public static final int statusCode910=910;
    public static final int statusCode920=920;
    public static final int statusCode930=930;
    public static final int statusCode940=940;
    public static final int statusCode950=950;
    public static final int statusCode960=960;
    public static final int statusCode700=700;
    public static final int statusCode800=800;

    /**
     * 首次进入
     */
    public static final String firstEnterFlagKey="ISFIRSTENTER";

    /**
     * 文件路径
     */
    //下载目录
    public static String downloadDir=Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"my_load"+File.separator;
    //项目其他的目录
    public static String appDir=Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"mkmoney"+File.separator;
    //配置文件目录
    public static String propertiesDirName="/Properties";
    //下载的Apk默认的文件夹
    public static String downloadFolderName="MKDownload";
    //广播Action
    public static String overAction="com.nqmakemoney.OVER";
    //网络判断地址
    public static String connectivityCheckHost="www.baidu.com";
    public AppConstants() {

    }

    //读取测试配置文件中的serverBaseUrl,没有该项时返回defaultUrl
    private static String readServerBaseUrl(File file, String defaultUrl) {
        // If the file can't be read, the error is only logged, and the empty Properties then makes
        // getProperty return defaultUrl.
        Properties properties = new Properties();
        // try-with-resources closes the stream whether load succeeds or throws.
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties.getProperty("serverBaseUrl", defaultUrl);
    }

}
