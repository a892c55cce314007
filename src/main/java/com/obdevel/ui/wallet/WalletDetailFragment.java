/*
 * Shows the wallet key held by SharedPreferancesManager and lets the user remove it after a yes/no
 * confirmation. createView builds the action bar and layout, and initializeView fills in the key
 * and wires the delete action to showConfirmationDialog. Confirming the dialog calls deleteCall,
 * which sends addWallet with an empty key string. On success, deleteCall stores an empty key
 * locally, posts mainUserInfoChanged through NotificationCenter and closes the screen.
 * deleteWalletCall holds the request so that a repeat confirmation, or destroying the fragment,
 * cancels the earlier one first.
 */
package com.obdevel.ui.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevel.android.AndroidUtilities;
import com.obdevel.android.LocaleController;
import com.obdevel.android.NotificationCenter;
import com.obdevel.android.R;
import com.obdevel.api.MCallback;
import com.obdevel.api.MIGApi;
import com.obdevel.api.models.AddWalletRequest;
import com.obdevel.api.models.WalletResponse;
import com.obdevel.ui.ActionBar.ActionBar;
import com.obdevel.ui.ActionBar.AlertDialog;
import com.obdevel.ui.ActionBar.BaseFragment;
import com.obdevel.ui.ActionBar.Theme;
import com.obdevel.ui.Components.LayoutHelper;

import retrofit2.Call;

public class WalletDetailFragment extends BaseFragment {
    /**
     * Set in createView and used by showToast, which does nothing while it is null.
     */
    private Context mContext;
    /**
     * The delete request in flight. Each deleteCall replaces it, and it is cancelled on destroy.
     */
    private Call<WalletResponse> deleteWalletCall;
    private TextView deleteAction, tvWalletKey;
    /**
     * Kept so that a second tap while the confirmation is showing doesn't open another dialog.
     */
    private AlertDialog dialog;
    private String walletkey;

    @Override
    public View createView(Context context) {
        this.mContext = context;
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setTitle(LocaleController.getString("Wallet", R.string.Wallet));
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) finishFragment();
            }
        });
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        fragmentView = frameLayout;
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_wallet_detail, frameLayout, false);
        // Consumes all touches on the root view so they don't fall through to the screen
        // underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        frameLayout.addView(view, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        initializeView(context);

        return fragmentView;
    }

    private void initializeView(final Context context) {
        // The key is read once, when the view is built, and shown as it is.
        walletkey = SharedPreferancesManager.getWalletKey();
        tvWalletKey = fragmentView.findViewById(R.id.tv_wallet_key);
        tvWalletKey.setText(walletkey);
        deleteAction = fragmentView.findViewById(R.id.action_delete_wallet);
        deleteAction.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        deleteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showConfirmationDialog(context);
            }
        });
    }


    /**
     * Reuses the add-wallet dialog layout and replaces its title, body text and button labels with
     * the delete wording.
     */
    private void showConfirmationDialog(Context context) {
        if (context == null) return;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_wallet, null, false);

        TextView deleteTitle = view.findViewById(R.id.dialog_title);
        deleteTitle.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        deleteTitle.setText(context.getResources().getString(R.string.delete_wallet));

        TextView deleteText = view.findViewById(R.id.dialog_text);

        deleteText.setText(context.getResources().getString(R.string.delete_wallet_quest));

        TextView cancel = view.findViewById(R.id.dialog_cancel);
        cancel.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        cancel.setText(context.getResources().getString(R.string.no));

        TextView confirm = view.findViewById(R.id.dialog_confirm);
        confirm.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        confirm.setText(context.getResources().getString(R.string.yes));
        // This check comes after the layout is inflated. If the earlier dialog is still showing,
        // the new view is dropped and nothing else happens.
        if (dialog != null && dialog.isShowing()) return;
        dialog = new AlertDialog.Builder(context)
                .setView(view).create();
        dialog.setCancelable(true);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request is sent.
                dialog.dismiss();
                deleteCall();

            }
        });
        showDialog(dialog);

    }

    /**
     * Cancels any earlier delete request first, so repeated confirmations leave only one request
     * in flight.
     */
    private void deleteCall() {
        cancelCall();
        // Removal is requested through addWallet with an empty key string.
        deleteWalletCall = MIGApi.getInstance().addWallet(new AddWalletRequest(""));
        deleteWalletCall.enqueue(new MCallback<WalletResponse>() {
            @Override
            public void onSuccess(WalletResponse body) {
                // Local state changes only after the request succeeds. The key is cleared,
                // mainUserInfoChanged is posted, and then the screen closes.
                SharedPreferancesManager.setKeyWallet("");

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainUserInfoChanged);

                finishFragment();
            }

            @Override
            public void onFailure(Call<WalletResponse> call, Throwable t) {
                // A failure only shows the throwable's message. The stored key is left as it was,
                // so the delete action can be tried again.
                showToast(t.getMessage());
            }

            @Override
            public void ffinally() {

            }
        });
    }

    private void showToast(String message) {
        if (mContext == null) return;
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Cancels a delete request that is still in flight when the screen goes away.
        cancelCall();
    }

    private void cancelCall() {
        // A call that is already cancelled keeps its reference. Only a live call is cancelled and
        // cleared.
        if (deleteWalletCall != null && !deleteWalletCall.isCanceled()) {
            deleteWalletCall.cancel();
            deleteWalletCall = null;
        }
    }

}
