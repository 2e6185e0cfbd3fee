/*
 * Offers to call a user on mobile or landline, and shows that user's status fetched from the chat
 * server. onCreate inflates the layout, registers with EventBus, binds and fills the views, then
 * sends a GetCustomStatus request when the network is up. iqMessageReceived picks the reply out of
 * incoming TaskEvents and posts the status text to the main thread. onStop unregisters and
 * unbinds. Tapping a number dismisses the dialog and hands the number to AppUtils.callPhone.
 */
package com.drateno.chat.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.tasks.ChatConnectionTask;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.event.TaskEvent;
import com.drateno.chat.model.IQMessage;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneChooserDlg extends Dialog {
  @BindView(R.id.callMobileRL)
  RelativeLayout callMobileRL;

  @BindView(R.id.callLandlineRL)
  RelativeLayout callLandlineRL;

  @BindView(R.id.callMobileTV)
  FontTextView callMobileTV;

  @BindView(R.id.callLandlineTV)
  FontTextView callLandlineTV;

  @BindView(R.id.callPhoneHeaderUserStatusTV)
  FontTextView callPhoneHeaderUserStatusTV;

  @BindView(R.id.callPhoneHeaderUserNameTV)
  FontTextView callPhoneHeaderUserNameTV;

  @BindView(R.id.separator)
  View separator;

  private Activity activity;

  private String userName;

  private String mobileNumber;

  private String landlineNumber;

  private long userId;

  private String status;

  private Unbinder unbinder;

  public PhoneChooserDlg(Context context,String userName, String mobileNumber, String landlineNumber, long userId) {
    super(context);
    // The context must be an Activity, otherwise this cast throws. The activity is kept for
    // placing calls.
    this.activity = (Activity) context;
    this.userName = userName;
    this.mobileNumber = mobileNumber;
    this.landlineNumber = landlineNumber;
    this.userId = userId;
  }

  private void setupViews() {
    callPhoneHeaderUserNameTV.setText("Call " + userName);
    boolean isMobileAvailable = (mobileNumber != null) && !mobileNumber.isEmpty();
    boolean isLandlineAvailable = (landlineNumber != null) && !landlineNumber.isEmpty();
    // With both numbers, both rows and the separator are shown. With only one number, just its row
    // is shown. With neither, no branch runs and the rows keep their layout visibility.
    if (isMobileAvailable && isLandlineAvailable) {
      callMobileRL.setVisibility(View.VISIBLE);
      callLandlineRL.setVisibility(View.VISIBLE);
      separator.setVisibility(View.VISIBLE);
    } else if (isMobileAvailable && !isLandlineAvailable) {
      callMobileRL.setVisibility(View.VISIBLE);
      callLandlineRL.setVisibility(View.GONE);
      separator.setVisibility(View.GONE);
    } else if (!isMobileAvailable && isLandlineAvailable) {
      callMobileRL.setVisibility(View.GONE);
      callLandlineRL.setVisibility(View.VISIBLE);
      separator.setVisibility(View.GONE);
    }
    callMobileTV.setText(mobileNumber);
    callLandlineTV.setText(landlineNumber);

    callMobileRL.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The dialog is dismissed before the call starts. The mobile row passes 1 to callPhone and
        // the landline row passes 2.
        dismiss();
        AppUtils.callPhone(activity, 1, mobileNumber);
      }
    });
    callLandlineRL.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
        AppUtils.callPhone(activity, 2, landlineNumber);
      }
    });
  }

  private void requestStatus() {
    IQMessage iqMessage = new IQMessage();
    iqMessage.setType(4);
    iqMessage.setSubtype(0);
    iqMessage.setAction("GetCustomStatus");
    JSONObject json = null;
    try {
      // The object exists before put, so if put fails the request is still sent with an empty
      // parameter object.
      json = new JSONObject();
      json.put("id", userId);
    } catch (Exception e) {
      Logger.logError("PhoneChooserDlg", "Json Exception", e);
    }
    iqMessage.setParam(json);
    Logger.logInfo("PhoneChooserDlg", "Sending request for getStatus");
    // The request goes out on the shared thread pool without waiting for an answer.
    new ChatConnectionTask(null, 2, iqMessage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Subscribe
  public void iqMessageReceived(TaskEvent event) {
    final IQMessage iqMessage = event.getTask();
    if (isShowing() && "GetCustomStatus".equalsIgnoreCase(iqMessage.getAction())) {
      JSONObject json = iqMessage.getExtra();
      try {
        if (json.has("status")) {
          status = json.getString("status");
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              if (PhoneChooserDlg.this.isShowing()) {
                callPhoneHeaderUserStatusTV.setVisibility(View.VISIBLE);
                callPhoneHeaderUserStatusTV.setText(status);
              }
            }
          });
        }
      } catch (JSONException e) {
        Logger.logError("PhoneChooserDlg", "Json Exception", e);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.logInfo("PhoneChooserDlg", "onCreate");
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_phone_call_layout);
    // Registration comes before requestStatus so the dialog is listening before any reply can
    // arrive. The guard avoids registering twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Views must be bound before setupViews and the offline branch touch them.
    unbinder = ButterKnife.bind(this);
    setupViews();
    if (WACApplication.getInstance().isNetworkAvailable()) {
      requestStatus();
    } else {
      callPhoneHeaderUserStatusTV.setVisibility(View.GONE);
    }

  }

  @Override
  protected void onStop() {
    Logger.logInfo("PhoneChooserDlg", "onStop");
    super.onStop();
    // Unregistering here stops status replies from reaching a stopped dialog.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (unbinder != null) {
      unbinder.unbind();
    }
  }
}
