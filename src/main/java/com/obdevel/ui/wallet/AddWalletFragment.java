/*
 * A full-screen portrait screen where the user types a wallet key, confirms it in a dialog and
 * sends it to the server. createView builds a root frame, inflates the layout and lets
 * initializeView wire the back and Add buttons. The Add click trims the text into walletKey and
 * opens the dialog, and its confirm button calls addWalletCall, which reads that same field. The
 * in-flight request is kept in callAddWallet so a new send or destroying the fragment can cancel
 * it. The portrait lock set in createView is released in onFragmentDestroy.
 */
package com.obdevel.ui.wallet;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevel.android.AndroidUtilities;
import com.obdevel.android.NotificationCenter;
import com.obdevel.android.R;
import com.obdevel.api.Constants;
import com.obdevel.api.MCallback;
import com.obdevel.api.MIGApi;
import com.obdevel.api.models.AddWalletRequest;
import com.obdevel.api.models.WalletResponse;
import com.obdevel.ui.ActionBar.AlertDialog;
import com.obdevel.ui.ActionBar.BaseFragment;
import com.obdevel.ui.Components.LayoutHelper;

import retrofit2.Call;

public class AddWalletFragment extends BaseFragment {

    private Resources resources;
    private Context mContext;
    private View addWalletRoot;
    private EditText editTextWalletKey;
    private TextView actionAdd;
    /**
     * Trimmed text captured on the Add click; the request built after confirmation reads this
     * field, so editing the box while the dialog is open changes nothing that is sent.
     */
    private String walletKey;
    /**
     * The pending add request, kept so cancelCall can cancel it before a new send and on destroy;
     * null when none was made or after a cancel.
     */
    private Call<WalletResponse> callAddWallet;
    /**
     * Kept between clicks so a second Add click while the dialog is still showing does not open
     * another one.
     */
    private AlertDialog dialog;

    @Override
    public View createView(Context context) {
        resources = context.getResources();
        mContext = context;
        // Paired with the reset to unspecified in onFragmentDestroy; removing either side leaves
        // the activity locked or unlocked wrongly.
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        actionBarInit();
        fragmentView = new FrameLayout(context);
        ((FrameLayout) fragmentView).setBackgroundColor(resources.getColor(R.color.introTextWhiteColor));
        View addWallet = LayoutInflater.from(context).inflate(R.layout.fragment_add_wallet, (ViewGroup) fragmentView, false);
        // Returning true consumes every touch on the inflated layout, so touches do not pass
        // through to views beneath this fragment's frame.
        addWallet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return true;
            }
        });
        ((FrameLayout) fragmentView).addView(addWallet, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // initializeView looks its views up inside fragmentView, so it must run only after the
        // layout has been added above.
        initializeView(context);
        return fragmentView;
    }

    /**
     * Cancel only dismisses; confirm dismisses and then sends the key. Returns early when there is
     * no context.
     */
    private void showConfirmationDialog(Context context){
        if (context == null){
            return;
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_wallet, null, false);

        // Typeface
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_cancel);
        cancelTextView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        TextView confirmTextView = dialogView.findViewById(R.id.dialog_confirm);
        confirmTextView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));

        // While an earlier dialog is still shown, a repeat Add click returns here and no second
        // dialog opens.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();
        dialog.setCancelable(true);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out after the dialog closes and sends the walletKey stored by
                // the last Add click.
                dialog.dismiss();
                addWalletCall();
            }
        });
        showDialog(dialog);

    }

    /**
     * Cancels any earlier request, then sends walletKey. On success it stores the returned wallet,
     * posts mainUserInfoChanged and closes this screen.
     */
    private void addWalletCall(){
        cancelCall();
        callAddWallet = MIGApi.getInstance().addWallet(new AddWalletRequest(walletKey));
        callAddWallet.enqueue(new MCallback<WalletResponse>() {
            @Override
            public void onSuccess(WalletResponse response) {
                // The wallet is stored before the notification is posted, so listeners that reload
                // on mainUserInfoChanged already see the new value.
                SharedPreferancesManager.setKeyWallet(response.getData().getStellarWallet());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainUserInfoChanged);
                finishFragment();
            }

            @Override
            public void fail(int code, WalletResponse response) {
                // Only NO_SUCCESS_ERROR shows the server's error text. Any other failure leaves the
                // screen unchanged and silent.
                if (code == Constants.NO_SUCCESS_ERROR){
                    showToast(response.getErrorData());
                }
            }

            @Override
            public void ffinally() {

            }
        });
    }

    /**
     * Only a request that exists and is not yet cancelled is cancelled and dropped; an already
     * cancelled call stays referenced until the next request replaces it.
     */
    private void cancelCall(){
        if (callAddWallet != null && !callAddWallet.isCanceled()){
            callAddWallet.cancel();
            callAddWallet = null;
        }
    }

    private void showToast(String text){
        // mContext is set only in createView, so before that the message is dropped silently.
        if (mContext == null){
            return;
        }
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }

    private void actionBarInit() {
        actionBar.setVisibility(View.GONE);
    }


    private void initializeView(Context context) {
        addWalletRoot = fragmentView.findViewById(R.id.add_wallet_root);
        // Initial focus goes to the root container rather than to the key field.
        addWalletRoot.requestFocus();

        editTextWalletKey = fragmentView.findViewById(R.id.et_enter_key);
        TextView toolbarTitle = fragmentView.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));

        fragmentView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });

        actionAdd = fragmentView.findViewById(R.id.action_add);
        actionAdd.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        actionAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns input of only spaces, such as "   ", into "", which gets the
                // toast instead of the dialog.
                walletKey = editTextWalletKey.getText().toString().trim();
                if (walletKey.isEmpty()){
                    showToast(resources.getString(R.string.enter_wallet_key_toast));
                    return;
                }
                // context is the one passed to createView and captured by this listener.
                showConfirmationDialog(context);
            }
        });

    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Undoes the portrait lock from createView, then cancels any add request still pending.
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        cancelCall();
    }
}
