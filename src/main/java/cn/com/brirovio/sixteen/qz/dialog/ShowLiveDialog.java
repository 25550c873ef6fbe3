/*
 * Lets the viewer filter the live list by sex and city, and broadcasts the choice over EventBus.
 * The constructor wires an empty city adapter and fetches the city list. The dialog is first shown
 * only when that fetch returns at least one city, and showDialog fetches the list again before
 * each show. The radio group sets sex, a tap on a city sets city, and the confirm button dismisses
 * the dialog and posts both values as one UpdateShowList event.
 */
package cn.com.brirovio.sixteen.qz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.baseadapter.ShowLiveDialogAdapter;
import cn.com.brirovio.sixteen.qz.bean.CityAnchorCountBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.event.EventFactory;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 展示 筛选Dialog
 */

public class ShowLiveDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private ListView mListView;
    private ShowLiveDialogAdapter mAdapter;
    private RadioGroup mGroup;
    /**
     * Filter codes are strings: sex "0" is all, "1" man and "2" woman, and city "0" means no city
     * chosen. Both start at "0", so confirming without changes posts an unfiltered choice.
     */
    private String sex = "0";
    public String city = "0";

    public ShowLiveDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context, R.style.Theme_login_FloatActivity);
        View view = View.inflate(context, R.layout.show_live_dialog, null);
        intiView(view);
        mDialog.setContentView(view);
        mAdapter = new ShowLiveDialogAdapter(mContext, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        // A city tap only records the value; nothing is sent until confirm.
        mAdapter.setItemOnclickListener(new ShowLiveDialogAdapter.ItemOnclickListener() {
            @Override
            public void onItemListener(String mcity) {
                setCity(mcity);
            }
        });
        httpData();
    }

    public void showDialog() {
        updateData();
        mDialog.show();
    }

    private void intiView(View view) {
        mListView = (ListView) view.findViewById(R.id.look_sex_list_view);
        view.findViewById(R.id.show_live_enter_tv).setOnClickListener(this);
        mGroup = (RadioGroup) view.findViewById(R.id.sex_rg);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.all_rb:
                        //全部
                        sex = "0";
                        // Choosing all also clears the city and the adapter's highlighted row
                        // (position -1). Choosing woman or man keeps any city already chosen.
                        city = "0";
                        // mAdapter is created only after intiView returns in the constructor, so
                        // the listener allows for it being null.
                        if (mAdapter != null) {
                            mAdapter.setItemPostion(-1);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.woman_rb:
                        sex = "2";
                        break;
                    case R.id.man_rb:
                        sex = "1";
                        break;

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_live_enter_tv:
                onTypeEnter();
                break;
        }
    }

    //获得全部城市列表
    private void httpData() {
        LoadingDialog.show(mContext, "");
        HttpConnected.getIntent().httpCityAnchorCount("CityAnchorCountDIalog", new DataListener() {
            @Override
            public void dataListener(String response) {
                CityAnchorCountBean cityAnchorCountBean = null;
                try {
                    cityAnchorCountBean = new Gson().fromJson(response, CityAnchorCountBean.class);
                } catch (Exception e) {
                    LogUtils.e("CityAnchorCountDIalog", e.toString());
                }
                if (cityAnchorCountBean != null) {
                    if (cityAnchorCountBean.getStatus() == 1) {
                        // An empty or missing list leaves the dialog hidden. A non-empty list is
                        // added, then showDialog sends the second fetch and shows the dialog.
                        if (cityAnchorCountBean.getResult() != null && cityAnchorCountBean.getResult().size() > 0) {
                            mAdapter.addAll(cityAnchorCountBean.getResult());
                            showDialog();
                        }
                    } else {
                        JUtils.Toast("" + cityAnchorCountBean.getMsg());
                    }
                }
            }
        });
    }

    //更新城市列表
    private void updateData() {
        // Unlike httpData, this shows no loading dialog and also passes an empty list to addAll.
        // It runs on every showDialog call.
        HttpConnected.getIntent().httpCityAnchorCount("CityAnchorCountDIalog", new DataListener() {
            @Override
            public void dataListener(String response) {
                CityAnchorCountBean cityAnchorCountBean = null;
                try {
                    cityAnchorCountBean = new Gson().fromJson(response, CityAnchorCountBean.class);
                } catch (Exception e) {
                    LogUtils.e("CityAnchorCountDIalog", e.toString());
                }
                if (cityAnchorCountBean != null) {
                    if (cityAnchorCountBean.getStatus() == 1) {
                        if (cityAnchorCountBean.getResult() != null) {
                            mAdapter.addAll(cityAnchorCountBean.getResult());
                        }
                    } else {
                        JUtils.Toast("" + cityAnchorCountBean.getMsg());
                    }
                }
            }
        });
    }

    private void setCity(String city) {
        this.city = city;
    }

    //点击了确定按钮
    private void onTypeEnter() {
        // Dismissed before posting. Subscribers receive the current sex and city even when both
        // still hold the defaults.
        mDialog.dismiss();
        //通过EventBus发送筛选条件
        EventFactory.UpdateShowList updateShowList = new EventFactory.UpdateShowList();
        updateShowList.city = city;
        updateShowList.sex = sex;
        EventBus.getDefault().post(updateShowList);
    }

}
