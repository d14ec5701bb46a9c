package com.wellebex.ticket.anhui.fragment.function;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.coupon.CouponListActivity;
import com.wellebex.ticket.anhui.activity.customer.CustomerServiceCenterActivity;
import com.wellebex.ticket.anhui.activity.more.AboutUsActivity;
import com.wellebex.ticket.anhui.activity.more.FeedBackActivity;
import com.wellebex.ticket.anhui.activity.more.HelpActivity;
import com.wellebex.ticket.anhui.activity.more.RecommendAppActivity;
import com.wellebex.ticket.anhui.activity.more.SettingActivity;
import com.wellebex.ticket.anhui.activity.more.ShareActivity;
import com.wellebex.ticket.anhui.activity.order.OrderListActivity;
import com.wellebex.ticket.anhui.activity.push.MessageListActivity;
import com.wellebex.ticket.anhui.activity.sign.UserSignActivity;
import com.wellebex.ticket.anhui.activity.user.PassengerListActivity;
import com.wellebex.ticket.anhui.activity.user.UserDetailActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.TicketBaseSupportFragment;
import com.wellebex.ticket.anhui.constant.OrderConstant;
import com.wellebex.ticket.anhui.constant.ResultConstant;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * @ClassName: MyFragment
 * @Description: 我的界面
 * 
 */
@InjectLayer(R.layout.fragment_newui_my)
public class MyFragment extends TicketBaseSupportFragment {

	@InjectView
	TextView my_message_red_point;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView user_name;// 用户名称

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	ImageView head_img;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout my_order_rl;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout my_coupon_rl;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout my_message_rl;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout my_passenger_rl;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout invite_friend_rl;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout cooperative_apps_rl;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout feedback_rl;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout help_rl;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout about_us_rl;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout customer_service_center_rl;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout setting_layout;// 设置按钮
	
	@InjectInit
	private void init() {
		if (MainApplication.getInstance().getUserData() != null) {
			user_name.setText(MainApplication.getInstance().getUserData()
					.getUserName());
		} else {
			user_name.setText(getResources().getString(R.string.my_unsign));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MainApplication.getInstance().getUserData() != null) {
			user_name.setText(MainApplication.getInstance().getUserData()
					.getUserName());
		} else {
			user_name.setText(getResources().getString(R.string.my_unsign));
		}
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.head_img:
		case R.id.user_name:
			if (MainApplication.getInstance().getUserData() != null) {
				MobclickAgent.onEvent(mParent,
						ConfigUtils.getConfigValue("MyFragment_user_detail"));
				openActivity(UserDetailActivity.class, null);
			} else {
				MobclickAgent.onEvent(mParent,
						ConfigUtils.getConfigValue("MyFragment_user_sigin"));
				openActivity(UserSignActivity.class, true);
			}

			break;
		case R.id.setting_layout:
			MobclickAgent.onEvent(mParent,
					ConfigUtils.getConfigValue("MyFragment_setting"));
			openActivity(SettingActivity.class, null);
			break;
		case R.id.my_order_rl:
			MobclickAgent.onEvent(mParent,
					ConfigUtils.getConfigValue("MyFragment_user_order_list"));
			if (MainApplication.getInstance().getUserData() != null) {
				openActivity(OrderListActivity.class, OrderConstant.ORDER_TYPE_BUS);
			} else {
				openActivity(UserSignActivity.class, true);
			}
			break;
		case R.id.my_coupon_rl:
			MobclickAgent.onEvent(mParent,
					ConfigUtils.getConfigValue("MyFragment_user_coupon_list"));
			if (MainApplication.getInstance().getUserData() == null) {
				openActivity(UserSignActivity.class, null);
			} else {
				openActivity(CouponListActivity.class, null);
			}

			break;
		case R.id.my_message_rl:
			MobclickAgent.onEvent(mParent, ConfigUtils
					.getConfigValue("MyFragment_user_message_list"));
			openActivityForResult(ResultConstant.RESULT_READ_MESSAGE, MessageListActivity.class, null);
			break;
		case R.id.my_passenger_rl:
			MobclickAgent
					.onEvent(mParent, ConfigUtils
							.getConfigValue("MyFragment_user_passenger_list"));
			if (MainApplication.getInstance().getUserData() != null) {
				JSONObject jsonObject = new JSONObject();				
				JsonUtils.put(jsonObject, "isSelectable", false);
				openActivity(PassengerListActivity.class, jsonObject);
			} else {
				openActivity(UserSignActivity.class, true);
			}
			break;
		case R.id.invite_friend_rl:
			MobclickAgent.onEvent(mParent,
					ConfigUtils.getConfigValue("MyFragment_friend_list"));
			openActivity(ShareActivity.class, null);
			break;
		case R.id.cooperative_apps_rl:
			MobclickAgent.onEvent(mParent,
					ConfigUtils.getConfigValue("MyFragment_cooperative_apps"));
			openActivity(RecommendAppActivity.class, null);
			break;
		case R.id.feedback_rl:
			MobclickAgent.onEvent(mParent,
					ConfigUtils.getConfigValue("MyFragment_feedback"));
			openActivity(FeedBackActivity.class, null);
			break;
		case R.id.help_rl:
			MobclickAgent.onEvent(mParent,
					ConfigUtils.getConfigValue("MyFragment_help"));
			openActivity(HelpActivity.class, null);
			break;
		case R.id.about_us_rl:
			MobclickAgent.onEvent(mParent,
					ConfigUtils.getConfigValue("MyFragment_about_us"));
			openActivity(AboutUsActivity.class, null);
			break;
		case R.id.customer_service_center_rl:
			MobclickAgent
					.onEvent(mParent, ConfigUtils
							.getConfigValue("MyFragment_customer_online_service"));
			openActivity(CustomerServiceCenterActivity.class, null);
			break;
		}
	}

	/**
	 * 更新名字
	 * 
	 * @param name
	 */
	public void updateUserName(String name) {
		if (user_name != null) {
			user_name.setText(name);
		}
	}

	/**
	 * 推送消息的通知
	 * @param isNew 是否是新消息
	 * @param noReadCount 未读消息个数
	 */
	public void notifyPushMessage(boolean isNew, int noReadCount) {
		Log.i("MY_TAG_PUSH", "MyFragment:notifyPushMessage   isNew=" + isNew
				+ ",noReadCount=" + noReadCount);
		if (my_message_red_point != null) {
			if (noReadCount > 0) {
				my_message_red_point.setVisibility(View.VISIBLE);
				my_message_red_point.setText(noReadCount + "");
			} else {
				my_message_red_point.setVisibility(View.GONE);
			}
		}
	}
}
