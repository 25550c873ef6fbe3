/*
 * Carries a custom message attachment whose payload is a single fastjson JSONObject. parseData
 * replaces the held object with the received one, and packData returns the held object itself. So
 * values added through setJSONObject(key, value), or by editing the object from getJSONObject or
 * getData, show up in what is packed.
 */
package cn.com.brirovio.sixteen.qz.bean;

import cn.com.brirovio.sixteen.session.extension.CustomAttachment;

import com.alibaba.fastjson.JSONObject;

public class GiftAttachment extends CustomAttachment {

    JSONObject mJSONObject = new JSONObject();

    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    public GiftAttachment(int type) {
        super(type);
    }

    public JSONObject getData() {
        return mJSONObject;
    }

    public void setJSONObject(JSONObject JSONObject) {
        mJSONObject = JSONObject;
    }

    public void setJSONObject(String key, String value) {
        mJSONObject.put(key, value);
    }


    @Override
    protected void parseData(JSONObject data) {
        setJSONObject(data);
    }

    @Override
    protected JSONObject packData() {

        return mJSONObject;
    }
}
