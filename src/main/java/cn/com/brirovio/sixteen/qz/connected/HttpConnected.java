/*
 * Wraps each server endpoint the app uses in one method that posts a form through OkHttpUtils and
 * hands the raw response text to a listener the caller supplies. Callers reach the methods through
 * the instance from getIntent, and the class keeps no per-request state, so requests may overlap
 * freely. Every method returns at once: later, its StringCallback logs the outcome, usually closes
 * the shared LoadingDialog, and on success passes the unparsed body to the listener if one was
 * given. Only getAllFans and follow report failures to the caller, through
 * CompleteDataListener.error(); elsewhere a failed request is just logged. Identity values such as
 * the device unique id, token and current user id come either from arguments or from CatchUtil,
 * depending on the method.
 */
package cn.com.brirovio.sixteen.qz.connected;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.brirovio.sixteen.qz.bean.GetServerTimeBean;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.CompleteDataListener;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.interfaces.SucceedDataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Holds no fields besides the shared instance. Each method builds a new form request, so two calls
 * never see each other's parameters or callbacks.
 */
public class HttpConnected {

    /**
     * The instance returned by getIntent. It is public and not final, so other code can read it,
     * replace it or set it to null. After it is set to null, the next getIntent call creates a new
     * instance.
     */
    public static HttpConnected sHttpConnected;

    public static HttpConnected getIntent() {
        // This branch runs only on the first call, or after the field has been reset to null.
        // Because the object carries no request state, replacing it does not change any request
        // already in flight.
        if (sHttpConnected == null) {
            sHttpConnected = new HttpConnected();
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        }

        // Every later call returns the same object, so callers may chain getIntent().method(...)
        // without keeping a reference.
        return sHttpConnected;
    }

    /**
     * 直播首页列表接口
     *
     * @param TAG
     * @param listener
     */
    public void httpShowList(final String TAG, final DataListener listener) {
        // Posts the single field format=json, with an Accept header of text/html, to show_url.
        // This is the only request here that sets a header, and it sends no user identity. On
        // failure it logs and closes the loading dialog, and the listener is not told. On success
        // it leaves the dialog as it is and logs the body twice, once through LogUtils and once
        // through android.util.Log, before passing the body on.
        OkHttpUtils
                .post()
                .url(UrlUtil.show_url)
                .addHeader("Accept", "text/html")
                .addParams("format", "json")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtils.e(TAG, e.toString());
                        // LoadingDialog.dismiss takes no argument, so it acts on shared dialog
                        // state rather than on a dialog tied to this request. Whichever loading
                        // dialog is current gets closed.
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, response);

                        Log.e(TAG, response);
                        // The listener is optional. With null, the request still runs and the body
                        // is only logged.
                        if (listener != null) {
                            listener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 发送短信验证码(找回密码)
     *
     * @param TAG
     * @param mContext
     * @param pho
     * @param dataListener
     */
    public void sendFindPSWSms(final String TAG, Context mContext, String pho, final DataListener dataListener) {
        // Posts the device unique id from CatchUtil and the phone number to the find-password code
        // endpoint. Neither callback touches the loading dialog, so a caller that showed one has
        // to close it itself. A failure is only logged, so the caller gets no signal that the code
        // was not sent.
        OkHttpUtils.post().url(UrlUtil.SEND_CODE_FIND)
                .addParams("unique_id", CatchUtil.getUniqueId(mContext))
                .addParams("mobile", pho)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e(TAG, "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                // Concatenating with an empty string means a null body would be logged as the text
                // "null" instead of passing null to the logger.
                LogUtils.e(TAG, "" + response);
                if (dataListener != null) {
                    dataListener.dataListener(response);
                }
            }
        });
    }

    /**
     * 发送短信验证码(注册)
     *
     * @param TAG
     * @param mContext
     * @param pho
     * @param dataListener
     */
    public void sendSms(final String TAG, Context mContext, String pho, final DataListener dataListener) {
        // Sends the same two fields as sendFindPSWSms, unique_id and mobile, but to the
        // registration code endpoint. The two requests differ only in their URL, so the address
        // alone tells the server which flow the code is for.
        OkHttpUtils.post().url(UrlUtil.SEND_CODE)
                .addParams("unique_id", CatchUtil.getUniqueId(mContext))
                .addParams("mobile", pho)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e(TAG, "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(TAG, "" + response);
                if (dataListener != null) {
                    dataListener.dataListener(response);
                }
            }
        });
    }

    /**
     * 登录的网络请求
     *
     * @param TAG
     * @param mContext
     * @param pho
     * @param psw
     * @param dataListener
     */
    public void login(final String TAG, Context mContext, String pho, String psw, final DataListener dataListener) {
        // Sends unique_id, mobile and password as form fields to the login endpoint. Both outcomes
        // close the loading dialog first. Only a success reaches the listener, which receives the
        // raw body and must parse it, for example to pick out the token.
        OkHttpUtils.post().url(UrlUtil.LOGIN)
                .addParams("unique_id", CatchUtil.getUniqueId(mContext))
                .addParams("mobile", pho)
                .addParams("password", psw)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                // The dialog is closed before the listener runs. A dialog that the listener opens
                // in response therefore stays open, because this callback has already made its
                // dismiss call.
                LoadingDialog.dismiss();
                LogUtils.e(TAG, "" + response);
                if (dataListener != null) {
                    dataListener.dataListener(response);
                }
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param TAG
     * @param mContext
     * @param token        token
     * @param uerId
     * @param dataListener
     */
    public void getUserInfo(final String TAG, Context mContext, String token, String uerId, final DataListener dataListener) {
        // The token and user id come from the caller here, not from CatchUtil. The request
        // therefore uses exactly the values passed in, even if the cached ones differ.
        OkHttpUtils.post().url(UrlUtil.USER_INFON)
                .addParams("unique_id", CatchUtil.getUniqueId(mContext))
                .addParams("token", token)
                .addParams("user_id", uerId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                // The literal text TAG is appended to the message. For example, an exception text
                // X is logged as XTAG under the caller's tag.
                LogUtils.e(TAG, e.toString() + "TAG");
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, response + "TAG");
                if (dataListener != null) {
                    dataListener.dataListener(response);
                }
            }
        });
    }

    /**
     * 创建云信聊天室
     *
     * @param TAG
     * @param mContext
     * @param uerId
     * @param name
     * @param dataListener
     */
    public void createChatRoom(final String TAG, Context mContext, String uerId, String name, final DataListener dataListener) {
        // Logs the creator id and room name, then sends only creator and name. No unique id or
        // token accompanies this request.
        LogUtils.e(TAG, uerId);
        LogUtils.e(TAG, name);
        OkHttpUtils.post().url(UrlUtil.CREATE_CHAT_ROOM)
                .addParams("creator", uerId)
                .addParams("name", name)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, e.toString() + "TAG");
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, response + "TAG");
                if (dataListener != null) {
                    dataListener.dataListener(response);
                }
            }
        });
    }

    /**
     * 开始直播
     *
     * @param TAG
     * @param uerId
     * @param name
     * @param dataListener
     */
    public void channelCreate(final String TAG, Context mContext, String uerId, String name, final DataListener dataListener) {
        // Sends user_id and name with the type field fixed to "0". A caller cannot pick another
        // type through this method.
        OkHttpUtils.post().url(UrlUtil.CHANNEL_CREATE)
                .addParams("user_id", uerId)
                .addParams("name", name)
                .addParams("type", "0")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, e.toString() + "TAG");
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, response + "TAG");
                if (dataListener != null) {
                    dataListener.dataListener(response);
                }
            }
        });
    }

    /**
     * 发送礼物
     *
     * @param TAG
     * @param mContext
     * @param uerId
     * @param userId
     * @param gift_id
     * @param dataListener
     */
    public void sendPrivteChatGift(final String TAG, Context mContext, String uerId, String userId, String gift_id
            , String accId, final DataListener dataListener) {

        System.out.println(uerId + ";" + userId + ";" + gift_id);
        // Uses the same SEND_GIFT endpoint as sendGift and adds the accid field. uerId maps to
        // send_user_id (the giver) and userId to receive_user_id, so swapping the two arguments
        // reverses the direction of the gift.
        OkHttpUtils.post().url(UrlUtil.SEND_GIFT)
                .addParams("send_user_id", uerId)
                .addParams("receive_user_id", userId)
                .addParams("gift_id", gift_id)
                .addParams("accid", accId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, e.toString() + "TAG");
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, response + "TAG");
                if (dataListener != null) {
                    dataListener.dataListener(response);
                }
            }
        });
    }

    /**
     * 发送礼物
     *
     * @param TAG
     * @param mContext
     * @param uerId
     * @param userId
     * @param gift_id
     * @param dataListener
     */
    public void sendGift(final String TAG, Context mContext, String uerId, String userId, String gift_id, final DataListener dataListener) {
        System.out.println(uerId + ";" + userId + ";" + gift_id);
        // Same endpoint and fields as sendPrivteChatGift without accid. The only difference
        // between the two requests is whether that field is present.
        OkHttpUtils.post().url(UrlUtil.SEND_GIFT)
                .addParams("send_user_id", uerId)
                .addParams("receive_user_id", userId)
                .addParams("gift_id", gift_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, e.toString() + "TAG");
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, response + "TAG");
                if (dataListener != null) {
                    dataListener.dataListener(response);
                }
            }
        });
    }


    /**
     * 查询秀币
     *
     * @param TAG
     * @param mContext
     * @param uerId
     * @param dataListener
     */
    public void findShowMoney(final String TAG, Context mContext, String uerId, final DataListener dataListener) {
        // Queries the balance by user_id alone. The id comes from the caller rather than from
        // CatchUtil, so any user's id can be passed.
        OkHttpUtils.post().url(UrlUtil.FIND_SHOW_MONEY)
                .addParams("user_id", uerId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, e.toString() + "TAG");
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, response + "TAG");
                if (dataListener != null) {
                    dataListener.dataListener(response);
                }
            }
        });
    }


    /**
     * 获取粉丝列表
     *
     * @param TAG
     * @param mContext
     * @param uerId
     * @param type         1,关注，2：粉丝
     * @param dataListener
     */
    public void getAllFans(final String TAG, Context mContext, String uerId,
                           String pnum, int type, final CompleteDataListener dataListener) {
        // The endpoint is chosen from type. A value of 1 selects the follow list, and every other
        // value selects the fans list: 2, 0 and -1 all go to GET_ALL_FANS.
        String url;
        if (type == 1) {
            url = UrlUtil.GET_ALL_FOLLOW;
        } else {
            url = UrlUtil.GET_ALL_FANS;
        }
        LogUtils.e(TAG, url + " ==");

        // The page argument is sent as a string under the key page, and the caller keeps track of
        // which page comes next.
        OkHttpUtils.post().url(url)
                .addParams("user_id", uerId)
                .addParams("page", pnum)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, e.toString() + "TAG");
                // This method takes a CompleteDataListener, so a failed request is reported
                // through error() after the dialog has been closed. The listener hears about both
                // outcomes, unlike the DataListener methods.
                if (dataListener != null) {
                    dataListener.error();
                }
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, response + "TAG");
                if (dataListener != null) {
                    dataListener.dataListener(response);
                }
            }
        });
    }


    /**
     * 关注或取消关注
     *
     * @param TAG
     * @param mContext
     * @param userId
     * @param type         1,关注，2，取关
     * @param dataListener
     */
    public void follow(final String TAG, Context mContext, String userId, int type, final CompleteDataListener dataListener) {
        String uel;
        // A type of 1 follows, and any other value unfollows. For example, type 2 or type 0 both
        // post to CANCEL_FOLLOW.
        if (type == 1) {
            uel = UrlUtil.FOLLOW;
        } else {
            uel = UrlUtil.CANCEL_FOLLOW;
        }
        // user_id is the user being followed, passed in by the caller. from_user_id is the current
        // user read from CatchUtil, so that cached id must already be set for the server to record
        // the right follower.
        OkHttpUtils.post().url(uel)
                .addParams("user_id", userId)
                .addParams("from_user_id", CatchUtil.getUerId(mContext))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, e.toString() + "TAG");
                if (dataListener != null) {
                    dataListener.error();
                }
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, response + "TAG");
                if (dataListener != null) {
                    dataListener.dataListener(response);
                }
            }
        });
    }

    /**
     * 直播首页列表接口
     *
     * @param TAG
     * @param dataListener
     */
    public void httpShowList(final String TAG, Context mContext,
                             String page, String sex, String city, final DataListener dataListener) {
        // This overload reads unique_id and token from CatchUtil and sends the page under the key
        // pnum, where getAllFans and httpPrivateList use page. sex and city are printed to
        // standard output and then sent exactly as given.
        System.out.println("sex=" + sex);
        System.out.println("city=" + city);
        OkHttpUtils
                .post()
                .url(UrlUtil.ALL_CHANNEL_LIST)
                .addParams("unique_id", CatchUtil.getUniqueId(mContext))
                .addParams("token", CatchUtil.getToken(mContext))
                .addParams("pnum", page)
                .addParams("sex", sex)
                .addParams("city", city)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // This overload closes the dialog on both outcomes. The two-argument
                        // httpShowList closes it only on error.
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }


    /**
     * 私聊列表接口
     *
     * @param TAG
     * @param dataListener
     */
    public void httpPrivateList(final String TAG, Context mContext,
                                String page, final DataListener dataListener) {
        // Sends only the page number, under the key page. No user identity is attached to the
        // private chat list request.
        OkHttpUtils
                .post()
                .url(UrlUtil.PRAVITE_CHAT_LIST)
                .addParams("page", page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 秀币兑换列表
     *
     * @param TAG
     * @param dataListener
     */
    public void exchangeShowMoneyList(final String TAG, Context mContext, final DataListener dataListener) {
        // Posts an empty form. The list returned depends only on the endpoint, not on who asks.
        OkHttpUtils
                .post()
                .url(UrlUtil.EXCHANGE_SHOW_MONEY)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
        // Runs on every call of this method, after the request has been handed to execute. It
        // turns on the library's debug output, under the caller's tag, on the shared OkHttpUtils
        // instance. Because it is a setting on that one instance, it stays in force for requests
        // that any other method makes later.
        OkHttpUtils.getInstance().debug(TAG, true);
    }

    /**
     * 在直播间，获取送礼物列表
     *
     * @param TAG
     * @param mContext
     * @param dataListener
     */
    public void getChannelGiftList(final String TAG, Context mContext, final DataListener dataListener) {
        // Empty-form POST for the gift list shown in a live room. Apart from the URL, it matches
        // getChatGiftList.
        OkHttpUtils
                .post()
                .url(UrlUtil.CHANNEL_GIFT_LIST)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * Fetches the gift list from CHAT_GIFT_LIST with an empty form. The callbacks behave exactly
     * as in getChannelGiftList.
     */
    public void getChatGiftList(final String TAG, Context mContext, final DataListener dataListener) {
        OkHttpUtils
                .post()
                .url(UrlUtil.CHAT_GIFT_LIST)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 兑换金钱
     *
     * @param TAG
     * @param mContext           上下文
     * @param uerId              用户ID
     * @param show_ticket        秀票的数量
     * @param monkey             兑换所得的金额
     * @param number             手机号
     * @param qq                 QQ号
     * @param alipay             支付宝账号
     * @param dataListener
     */
    public void exchangeMoney(final String TAG, Context mContext, String uerId,
                              String show_ticket, String monkey, String number, String qq,
                              String alipay, final DataListener dataListener) {
        // The form keys differ from some parameter names: monkey is sent as money, and number is
        // sent as mobile. The remaining fields keep their parameter names. All values go out as
        // the strings given, so number formatting, for instance "10.00" versus "10", is up to the
        // caller.
        System.out.println("show_ticket=" + show_ticket + ";" + monkey);

        OkHttpUtils
                .post()
                .url(UrlUtil.show_Ticket_To_Money)
                .addParams("user_id", uerId)
                .addParams("show_ticket", show_ticket)
                .addParams("money", monkey)
                .addParams("mobile", number)
                .addParams("qq", qq)
                .addParams("alipay", alipay)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 秀票换秀币
     *
     * @param TAG
     * @param mContext
     * @param uerId
     * @param show_ticket
     * @param dataListener
     */
    public void exchangeShowMoney(final String TAG, Context mContext,
                                  String uerId, String show_ticket, final DataListener dataListener) {
        // Sends only user_id and the show_ticket count. Unlike exchangeMoney, it carries no amount
        // and no payout account.
        OkHttpUtils
                .post()
                .url(UrlUtil.TICKET_TO_SHOWMONEY)
                .addParams("user_id", uerId)
                .addParams("show_ticket", show_ticket)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 提交所在的省市
     *
     * @param TAG
     * @param mContext     上下文
     * @param uerId        用户ID
     * @param token        token
     * @param city         所定位到的城市
     * @param dataListener
     */
    public void updateUserAddressInfo(final String TAG, Context mContext,
                                      String uerId, String token, String city, final DataListener dataListener) {
        // Shares UPDATE_USER_INFO with updateUserInfo. This variant fills the city field, so the
        // key that arrives is what distinguishes the kind of update.
        OkHttpUtils
                .post()
                .url(UrlUtil.UPDATE_USER_INFO)
                .addParams("user_id", uerId)
                .addParams("token", token)
                .addParams("city", city)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * Updates one text field at UPDATE_USER_INFO. type chooses the field name, and user_name is
     * the value whichever field it ends up in. user_id and token come from the caller.
     */
    public void updateUserInfo(final String TAG, Context mContext,
                               String uerId, String token, String user_name, int type, final DataListener dataListener) {
        String paramsName;
        // A type of 1 sends the value as nickname, and any other value sends it as anchor_message.
        // For example, type 2 with "hello" posts anchor_message=hello.
        if (type == 1) {
            paramsName = "nickname";
        } else {
            paramsName = "anchor_message";
        }

        OkHttpUtils
                .post()
                .url(UrlUtil.UPDATE_USER_INFO)
                .addParams("user_id", uerId)
                .addParams("token", token)
                .addParams(paramsName, user_name)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 提现秀票列表
     *
     * @param TAG
     * @param mContext
     * @param dataListener
     */
    public void exchangeShowTickList(final String TAG, Context mContext, final DataListener dataListener) {
        // Empty-form POST for the withdrawal list. The callbacks match the other list requests.
        OkHttpUtils
                .post()
                .url(UrlUtil.EXCHANGE_SHOW_TICKE)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 第三方登录
     *
     * @param TAG
     * @param mContext
     * @param openid
     * @param from
     * @param dataListener
     */
    public void thirdLogin(final String TAG, Context mContext, String openid, String from, final DataListener dataListener) {
        // Posts openid and from without the device unique id. Logging here goes straight to
        // android.util.Log, with "e" appended to errors and "str" to bodies.
        OkHttpUtils
                .post()
                .url(UrlUtil.THIRD_LOGIN)
                .addParams("openid", openid)
                .addParams("from", from)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Here the log call comes before dismiss, the reverse of most other
                        // methods. The two calls share no state, so the order does not change the
                        // result.
                        Log.e(TAG, e.toString() + "e");
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response + "str");
                        LoadingDialog.dismiss();

                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 选择性别
     *
     * @param TAG
     * @param mContext
     * @param uerId
     * @param sex
     * @param dataListener
     */
    public void sexSelect(final String TAG, Context mContext, String uerId, String sex, final DataListener dataListener) {
        // Sends unique_id from CatchUtil together with the caller's user id and sex value, which
        // is forwarded unchanged.
        OkHttpUtils
                .post()
                .url(UrlUtil.SEX_SELECT)
                .addParams("unique_id", CatchUtil.getUniqueId(mContext))
                .addParams("user_id", uerId)
                .addParams("sex", sex)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 选择要观看的类型
     *
     * @param TAG
     * @param mContext
     * @param user_id
     * @param anchor_tag
     * @param dataListener
     */
    public void selectType(final String TAG, Context mContext, String user_id, String anchor_tag, final DataListener dataListener) {
        // Sends the chosen anchor_tag with unique_id from CatchUtil and the caller's user_id. The
        // tag string is passed through unchanged.
        OkHttpUtils
                .post()
                .url(UrlUtil.SELECT_TYPE)
                .addParams("unique_id", CatchUtil.getUniqueId(mContext))
                .addParams("user_id", user_id)
                .addParams("anchor_tag", anchor_tag)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 修改密码
     *
     * @param TAG
     * @param mContext
     * @param oldPassword
     * @param newPassword
     * @param dataListener
     */
    public void changePassword(final String TAG, Context mContext, String oldPassword,
                               String newPassword, String confirm_password, final DataListener dataListener) {
        // Sends the old, new and confirmation passwords as separate fields, so nothing here checks
        // that new and confirm match. unique_id and token are read from CatchUtil, so the request
        // depends on a token cached by an earlier login.
        OkHttpUtils
                .post()
                .url(UrlUtil.CHANGE_PASSWORD)
                .addParams("unique_id", CatchUtil.getUniqueId(mContext))
                .addParams("old_password", oldPassword)
                .addParams("new_password", newPassword)
                .addParams("confirm_password", confirm_password)
                .addParams("token", CatchUtil.getToken(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, response + "..");
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 注册的网络请求
     *
     * @param TAG
     * @param phoneNumber  手机号的码
     * @param yanzhengma   验证码
     * @param dataListener 请求完毕之后的回调接口
     */
    public void register(final String TAG, Context mContext, String phoneNumber, String yanzhengma, String psw, final DataListener dataListener) {
        // yanzhengma is the verification code, sent under the key code, so sendSms has to run
        // first for the user to have one. mobile, code and password are forwarded as typed, with
        // unique_id from CatchUtil.
        OkHttpUtils
                .post()
                .url(UrlUtil.REGISTER)
                .addParams("unique_id", CatchUtil.getUniqueId(mContext))
                .addParams("mobile", phoneNumber)
                .addParams("code", yanzhengma)
                .addParams("password", psw)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 找回密码的网络请求
     *
     * @param TAG
     * @param mContext
     * @param pho              手机号码
     * @param auth_code        验证码
     * @param pwd              密码的明文
     * @param dataListener
     */
    public void findPassWord(final String TAG, Context mContext, String pho, String auth_code, String pwd, final DataListener dataListener) {
        // pwd fills both new_password and confirm_password, so the two always match. Any
        // confirmation check has to happen before this call. The code from sendFindPSWSms goes
        // under code.
        System.out.println("mobile=" + pho);
        System.out.println("code=" + auth_code);
        OkHttpUtils.post().url(UrlUtil.FIND_PASSWORD)
                .addParams("unique_id", CatchUtil.getUniqueId(mContext))
                .addParams("mobile", pho)
                .addParams("code", auth_code)
                .addParams("new_password", pwd)
                .addParams("confirm_password", pwd)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, "" + response);
                if (dataListener != null) {
                    dataListener.dataListener(response);
                }
            }
        });
    }


    /**
     * 获取服务器时间
     *
     * @param TAG
     * @param dataListener
     */
    public void getServerTime(final String TAG, final DataListener dataListener) {
        // Empty POST. Neither callback touches the loading dialog, and a failure is only logged,
        // so the listener hears nothing on error.
        OkHttpUtils.post().url(UrlUtil.GET_SERVER_TIME).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e(TAG, "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(TAG, "" + response);
                if (dataListener != null) {
                    dataListener.dataListener(response);
                }
            }
        });
    }

    /**
     * Fetches the server time and delivers only the parsed result. The raw body is decoded with
     * Gson into GetServerTimeBean and forwarded when its status is 1. A network error, malformed
     * JSON or any other status ends silently, with the listener never called.
     */
    public void getTime(final String TAG, final SucceedDataListener listener) {
        // Goes through getIntent rather than this. Since the class keeps no request state, the
        // request is the same whichever instance sends it.
        getIntent().getServerTime(TAG, new DataListener() {
            @Override
            public void dataListener(String response) {
                // bean stays null if Gson throws on malformed text. Gson also returns null for an
                // empty body, so the null check below covers both cases.
                GetServerTimeBean bean = null;
                try {
                    Gson gson = new Gson();
                    bean = gson.fromJson(response, GetServerTimeBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (bean != null) {
                    // Status 1 marks success. A body like {"status":1,...} forwards getResult(),
                    // while {"status":0,...} is dropped without any callback.
                    if (bean.getStatus() == 1) {
                        if (listener != null) {
                            // Only the result part of the bean reaches the SucceedDataListener;
                            // the status and the raw text are not passed on.
                            listener.dataListener(bean.getResult());
                        }
                    }
                }
            }
        });
    }


    /**
     * 上传文件
     *
     * @param TAG       标识
     * @param mContext  上下文
     * @param file      将要上传的文件
     * @param type      上传的类型 1头像, 其他视频
     * @param yuanshuju
     */
    public void httpUpFile(final String TAG, Context mContext, File file, final int type, final DataListener yuanshuju) {
        String url = null;
        // type chooses both the endpoint and the multipart field name. A value of 1 means the head
        // image upload under pic, and anything else a video upload under video; for example, type
        // 2 posts the file as field video to UPLOAD_VIDEO.
        if (type == 1) {
            url = UrlUtil.UOLOAD_HEAD;
        } else {
            url = UrlUtil.UPLOAD_VIDEO;
        }

        String parameName;
        if (type == 1) {
            parameName = "pic";
        } else {
            parameName = "video";
        }
        // Adding a file makes this a multipart request, and the file's own name is sent as its
        // filename. file.getName() runs while the request is being built, so a null file throws
        // right here instead of reaching onError. unique_id and user_id come from CatchUtil.
        OkHttpUtils.post()
                .url(url)
                .addParams("unique_id", CatchUtil.getUniqueId(mContext))
                .addParams("user_id", CatchUtil.getUerId(mContext))
                .addFile(parameName, file.getName(), file)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e(TAG, e.toString());
                LoadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                LogUtils.e(TAG, response);
                // TextUtils.isEmpty is true for both null and "". An empty success body therefore
                // closes the dialog but never reaches the listener.
                if (!TextUtils.isEmpty(response)) {
                    if (yuanshuju != null) {
                        yuanshuju.dataListener(response);
                    }
                }
            }
        });
    }


    /**
     * 私聊接口
     *
     * @param TAG
     * @param mContext
     * @param send_user_id
     * @param receive_user_id
     * @param dataListener
     */
    public void httpSendPrivate(final String TAG, Context mContext,
                                String send_user_id, String receive_user_id, String show_money, final DataListener dataListener) {
        // Posts the sender, the receiver and a show_money amount for a private chat. All three are
        // forwarded as given, and the amount is a string.
        OkHttpUtils
                .post()
                .url(UrlUtil.SEND_PRIVATE_CHAT)
                .addParams("send_user_id", send_user_id)
                .addParams("receive_user_id", receive_user_id)
                .addParams("show_money", show_money)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 秀币列表
     *
     * @param TAG
     * @param mContext
     * @param dataListener
     */
    public void httpShowMoneyList(final String TAG, Context mContext, final DataListener dataListener) {
        // Empty-form POST for the list of purchasable amounts. It has the same callbacks as the
        // other list requests.
        OkHttpUtils
                .post()
                .url(UrlUtil.SHOW_MONEY_LIST)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 等级信息
     *
     * @param TAG
     * @param mContext
     * @param dataListener
     */
    public void httpLevelInfo(final String TAG, Context mContext, final DataListener dataListener) {
        // The user is always the one cached in CatchUtil, so this method cannot query another
        // user's level.
        OkHttpUtils
                .post()
                .url(UrlUtil.LEVEL_INFO)
                .addParams("user_id", CatchUtil.getUerId(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 返回同城主播数量
     *
     * @param TAG
     * @param dataListener
     */
    public void httpCityAnchorCount(final String TAG, final DataListener dataListener) {
        // Posts an empty form: no city or user identity is sent with this count request.
        OkHttpUtils
                .post()
                .url(UrlUtil.CITY_ANCHOR_COUNT)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 购买秀币
     *
     * @param TAG
     * @param mContext
     * @param show_ticket  秀币
     * @param money        支付的人民币金额
     * @param pay_code     商户订单流水
     * @param dataListener
     */
    public void httpBuyShowMoney(final String TAG, Context mContext, String show_ticket, String money,
                                 String pay_code, final DataListener dataListener) {
        // The parameter show_ticket is sent under the key show_money. money is the amount paid and
        // pay_code the order reference, both forwarded as strings. user_id is the current user
        // from CatchUtil.
        OkHttpUtils.post()
                .url(UrlUtil.BUY_SHOW_MONEY)
                .addParams("user_id", CatchUtil.getUerId(mContext))
                .addParams("show_money", show_ticket)
                .addParams("money", money)
                .addParams("pay_code", pay_code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });

    }

    /**
     * 请求对方用户的信息
     *
     * @param TAG
     * @param accid        对方的accId
     * @param dataListener
     */
    public void httpYunxinUserInfo(final String TAG, Context mContext, String accid, final DataListener dataListener) {
        // Requests the other party's info by accid, and also sends the current user id from
        // CatchUtil as user_id.
        OkHttpUtils
                .post()
                .url(UrlUtil.YUNXIN_USER_INFO)
                .addParams("accid", accid)
                .addParams("user_id", CatchUtil.getUerId(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 设置管理员
     *
     * @param TAG
     * @param mContext
     * @param roomId       聊天室ID
     * @param accid        操作者的accId
     * @param target       目标对象的accId
     * @param opt
     * @param dataListener
     */
    public void httpSetMemberRole(final String TAG, Context mContext, String roomId, String accid, String target,
                                  String opt, final DataListener dataListener) {


        // The form holds two fields: roomid and the target after trim(). For example, "  abc " is
        // sent as "abc" and printed here with length 3. target must be non-null, because trim() is
        // called on it directly, before the request is built.
        System.out.println("roomId=" + roomId + ";" + target.trim().toString().length());
        OkHttpUtils
                .post()
                .url(UrlUtil.SET_MEMBER_ROLE)
                .addParams("roomid", roomId)
                .addParams("accid", target.trim().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 获取聊天室的管理员列表
     *
     * @param TAG
     * @param roomId       直播间的ID
     * @param dataListener
     */
    public void httpChatroomAdminList(final String TAG, String roomId, final DataListener dataListener) {
        System.out.println("CHATROOM_ADMIN_LIST=" + roomId);
        // The room id is printed to standard output and then sent as roomid, the same key that
        // httpSetMemberRole uses.
        OkHttpUtils
                .post()
                .url(UrlUtil.CHATROOM_ADMIN_LIST)
                .addParams("roomid", roomId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 删除用户权限
     * @param TAG
     * @param accid
     * @param dataListener
     */
    public void httpDelChatAdmin(final String TAG, String accid,final DataListener dataListener) {
        // The accid argument is sent under the key id, not accid.
        OkHttpUtils
                .post()
                .url(UrlUtil.DEL_CHAT_ADMIN)
                .addParams("id", accid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 临时禁言
     * @param TAG
     * @param roomId
     * @param accid
     * @param target
     * @param dataListener
     */
    public void httpTemporaryMute(final String TAG, String roomId, String accid, String target, final DataListener dataListener) {
        // accid is sent as operator and target as target, together with roomid; all three values
        // are forwarded unchanged.
        OkHttpUtils
                .post()
                .url(UrlUtil.TEMPORARY_MUTE)
                .addParams("roomid", roomId)
                .addParams("operator", accid)
                .addParams("target", target)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 举报对方
     * @param TAG
     * @param userId
     * @param content
     * @param target
     * @param dataListener
     */
    public void httpReport(final String TAG, Context mContext,String userId, String content, File target, final DataListener dataListener) {
        // The form holds three text fields: the reported user as user_id, the current user from
        // CatchUtil as from_user_id, and the content text.
        OkHttpUtils
                .post()
                .url(UrlUtil.REPORT)
                .addParams("user_id", userId)
                .addParams("from_user_id", CatchUtil.getUerId(mContext))
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

    /**
     * 所有的消息
     * @param TAG
     * @param userId
     * @param dataListener
     */
    public void httpAllMessage(final String TAG,String userId, final DataListener dataListener) {
        // Sends only the user id, which comes from the caller, and passes back the whole message
        // list body unparsed.
        OkHttpUtils
                .post()
                .url(UrlUtil.GET_ALL_MESSAGE)
                .addParams("user_id", userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss();
                        LogUtils.e(TAG, "" + response);
                        if (dataListener != null) {
                            dataListener.dataListener(response);
                        }
                    }
                });
    }

}
