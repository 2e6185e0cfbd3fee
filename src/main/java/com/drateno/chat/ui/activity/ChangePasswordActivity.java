/*
 * Change-password screen. A click on the change button trims the three fields and checks them in
 * order: old password, new password, confirm password, then that the new password differs from the
 * old. The first problem found becomes an error on that field, which takes focus. When every check
 * passes and the network is up, a spinner shows and ChangePasswordTask runs with the old and new
 * values. Success shows a toast and logs out, a 401 failure logs out, and other failures show a
 * message for the error code, while a toggle switches all three fields between masked and plain
 * text.
 */
package com.drateno.chat.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.account.ChangePasswordTask;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

public class ChangePasswordActivity
  extends CommonActivity
  implements ChangePasswordTask.ChangePasswordListener
{

  @BindView(R.id.changePasswordStatusPB)
  ProgressBar changePasswordStatusPB;

  @BindView(R.id.changePasswordStatusTV)
  FontTextView changePasswordStatusTV;

  @BindView(R.id.owbChangePasswordTV)
  FontTextView changePasswordTV;

  @BindView(R.id.changepasswordBackIV)
  ImageView changepasswordBackIV;

  @BindView(R.id.owbConfirmPasswordET)
  FontEditText confirmPasswordET;
  private WACApplication app;

  @BindView(R.id.owbNewPasswordET)
  FontEditText newPasswordET;

  @BindView(R.id.owbOldPasswordET)
  FontEditText oldPasswordET;
  private Unbinder unbinder;

  @BindView(R.id.owbShowPasswordCheckboxIV)
  ImageView showPasswordCheckboxIV;

  @BindView(R.id.owbShowPasswordRL)
  RelativeLayout showPasswordRL;
  /**
   * Trimmed field values from the last click of the change button.
   */
  private String oldPasswordValue = "";
  private String newPasswordValue = "";
  private String confirmPasswordValue = "";

  /**
   * Starts false, matching the unchecked image set in onCreate; showPasswordClick flips it.
   */
  private boolean passwordVisible = false;

  /**
   * Failure callback: a 401 logs the user out. Otherwise the spinner hides and the status text
   * shows a message looked up under the profile prefix for the code, or the generic failure text
   * when no response came back.
   */
  @Override
  public void onChangeFailed(ErrorResponse paramErrorResponse) {
    if (!isFinishing())
      if ((paramErrorResponse != null) && (paramErrorResponse.getErrorCode() == 401)) {
        AppUtils.logout(this);
      } else {
        this.changePasswordStatusPB.setVisibility(View.GONE);
        this.changePasswordStatusTV.setVisibility(View.VISIBLE);
        int i = R.string.msg_change_pass_failed;
        if (paramErrorResponse != null) {
          i = MessageHelper.getStringResourceId("profile", paramErrorResponse.getErrorCode());
        }
        this.changePasswordStatusTV.setText(i);
      }
  }

  /**
   * Compares new and confirm once more before starting the task, and shows a short toast on
   * mismatch. Only the old and new passwords are passed to the task. paramString2 must not be
   * null.
   */
  public void attemptChangePassword(String paramString1, String paramString2, String paramString3)
  {
    if (paramString2.equals(paramString3)) {
      new ChangePasswordTask(this).execute(new String[] { paramString1, paramString2 });
    } else
      Toast.makeText(this, R.string.msg_mismatch_password, Toast.LENGTH_SHORT).show();
  }

  /**
   * Checks stop at the first failure, and the failing field receives the error text, the fail icon
   * and focus.
   */
  @OnClick({R.id.owbChangePasswordTV})
  void changePasswordClick()
  {
    UiUtils.hideKeyboard(this.confirmPasswordET);
    // Values are trimmed, so leading or trailing spaces are not part of the password that is
    // checked or sent.
    this.oldPasswordValue = this.oldPasswordET.getText().toString().trim();
    this.newPasswordValue = this.newPasswordET.getText().toString().trim();
    this.confirmPasswordValue = this.confirmPasswordET.getText().toString().trim();

    if ((this.oldPasswordValue != null) && (this.newPasswordValue != null) && (this.confirmPasswordValue != null)) {
      FontEditText wrongEditText;
      if (this.oldPasswordValue.length() == 0) {
        String msg = MessageHelper.getStringById(R.string.profile_1054);
        this.oldPasswordET.setError(msg);
        this.oldPasswordET.setCompoundDrawablesWithIntrinsicBounds(null, null, UiUtils.getColorDrawable(R.mipmap.validation_fail), null);
        wrongEditText = this.oldPasswordET;
      } else {
        // The old password is present, so its fail icon is cleared before the new password is
        // checked; the old value is only checked for emptiness here.
        this.oldPasswordET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // Error to show on the new password field.
        String msg;
        if (this.newPasswordValue.length() == 0) {
          msg = MessageHelper.getStringById(R.string.profile_1055);
        }
        else if ((this.newPasswordValue.length() < 8) || (this.newPasswordValue.length() > 20) || (!AppUtils.isAlphanumeric(this.newPasswordValue)))
        {
          msg = MessageHelper.getStringById(R.string.profile_1059);
        }
        else if (AppUtils.containsHtmlTag(this.newPasswordValue))
        {
          msg = MessageHelper.getStringById(R.string.profile_1122);
        }
        else
        {
          // The new password passed its own checks, so its fail icon is cleared even if the
          // confirm check below then fails.
          this.newPasswordET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

          // Error to show on the confirm password field.
          String confirmMsg = null;
          if (this.confirmPasswordValue.length() == 0)
          {
            confirmMsg = MessageHelper.getStringById(R.string.profile_1121);
          }
          else if (AppUtils.containsHtmlTag(this.confirmPasswordValue))
          {
            confirmMsg = MessageHelper.getStringById(R.string.profile_1122);
          } else if (!this.newPasswordValue.equals(this.confirmPasswordValue))
          {
            confirmMsg = MessageHelper.getStringById(R.string.profile_1056);
          }
          // A confirm error goes on the confirm field, which takes focus, and the method returns,
          // skipping the shared focus step at the end.
          if (confirmMsg != null) {
            this.confirmPasswordET.setError(confirmMsg);
            this.confirmPasswordET.setCompoundDrawablesWithIntrinsicBounds(null, null, UiUtils.getColorDrawable(R.mipmap.validation_fail), null);
            this.confirmPasswordET.requestFocus();
            return;
          }
          // Only a new password that differs from the old one is sent; an equal one falls through
          // to the profile_1058 error on the new field.
          if (!this.newPasswordValue.equals(this.oldPasswordValue)) {
            this.confirmPasswordET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Without network nothing is sent: a toast shows and both status views stay hidden.
            if (this.app.isNetworkAvailable()) {
              this.changePasswordStatusTV.setVisibility(View.GONE);
              this.changePasswordStatusPB.setVisibility(View.VISIBLE);
              this.changePasswordStatusPB.setVisibility(View.VISIBLE);
              this.changePasswordStatusTV.setVisibility(View.GONE);
              attemptChangePassword(this.oldPasswordValue, this.newPasswordValue, this.confirmPasswordValue);
            } else {
              MessageHelper.showToastFromResource(this.app, R.string.error_internet);
              this.changePasswordStatusPB.setVisibility(View.GONE);
              this.changePasswordStatusTV.setVisibility(View.GONE);
            }
            return;
          }
          msg = MessageHelper.getStringById(R.string.profile_1058);
        }
        this.newPasswordET.setError(msg);
        this.newPasswordET.setCompoundDrawablesWithIntrinsicBounds(null, null, UiUtils.getColorDrawable(R.mipmap.validation_fail), null);
        wrongEditText = this.newPasswordET;
      }
      // Focus goes to whichever of the old or new field received the error.
      wrongEditText.requestFocus();
    }
  }

  /**
   * Success: a toast is shown, then the user is logged out.
   */
  @Override
  public void onPasswordChanged()
  {
    if (!isFinishing()) {
      Toast.makeText(this, R.string.msg_change_pass_success, Toast.LENGTH_SHORT).show();
      AppUtils.logout(this);
    }
  }

  @OnClick({R.id.changepasswordBackIV})
  void finishActivity() { finish(); }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // It must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_change_password);
    this.unbinder = ButterKnife.bind(this);

    // app serves the network check and the application-level toast in changePasswordClick.
    this.app = ((WACApplication)getApplication());
    this.showPasswordCheckboxIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.unchecked));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.unbinder != null)
      this.unbinder.unbind();
  }

  /**
   * Switches all three fields between plain and masked text and swaps the checkbox image; after
   * each input type change the cursors are moved back to the end of the text.
   */
  @OnClick({R.id.owbShowPasswordRL})
  void showPasswordClick()
  {
    if (!this.passwordVisible) {
      // The text class with the visible-password variation, so all three fields show plain text.
      this.oldPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      this.newPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      this.confirmPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      // setSelection with the text length places the cursor after the last character.
      this.oldPasswordET.setSelection(this.oldPasswordET.getText().toString().length());
      this.newPasswordET.setSelection(this.newPasswordET.getText().toString().length());
      this.confirmPasswordET.setSelection(this.confirmPasswordET.getText().toString().length());
      this.passwordVisible = true;

      this.showPasswordCheckboxIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.checked));
    } else {
      // The text class plus the password variation masks the characters again.
      this.oldPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      this.newPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      this.confirmPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      this.oldPasswordET.setSelection(this.oldPasswordET.getText().toString().length());
      this.newPasswordET.setSelection(this.newPasswordET.getText().toString().length());
      this.confirmPasswordET.setSelection(this.confirmPasswordET.getText().toString().length());
      this.passwordVisible = false;

      this.showPasswordCheckboxIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.unchecked));
    }
  }
}
