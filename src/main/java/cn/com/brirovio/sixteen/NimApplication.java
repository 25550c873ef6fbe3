/*
 * Runs once at process start. It publishes the Application as the shared Context in DemoCache and
 * Comm, registers it with ActivityManager, initializes the NIM client, and then registers the
 * custom attachment parser so incoming custom attachments are turned into app objects.
 */
package cn.com.brirovio.sixteen;

import android.app.Application;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import cn.com.brirovio.sixteen.qz.utli.Comm;
import cn.com.brirovio.sixteen.session.extension.CustomAttachParser;
import cn.com.brirovio.sixteen.uikit.common.activity.ActivityManager;

/**
 * 应用入口：初始化全局 Context、云信和自定义消息解析
 */
public class NimApplication extends Application {
    private static NimApplication application;

    public static NimApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        DemoCache.setContext(this);
        Comm.setContext(this);
        ActivityManager.getInstance().register(this);
        // The Context holders are filled before init, so code reached from here can already read
        // them; the parser is registered afterwards through the initialized client.
        NIMClient.init(this, null, null);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }
}
