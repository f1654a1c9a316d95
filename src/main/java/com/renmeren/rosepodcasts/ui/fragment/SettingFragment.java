/*
 * Settings screen with three actions: the home icon broadcasts a home command, the country row
 * opens a country picker, and the search row opens a confirm dialog for clearing search history. A
 * picked country is saved as id and name in SharedPrefManager, shown in the subtitle and reported
 * to the onSettingListener. Confirming deletion broadcasts a history-delete action and shows a
 * toast; init shows the stored country name.
 */
package com.renmeren.rosepodcasts.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.BaseFragment;
import com.renmeren.rosepodcasts.common.SharedPrefManager;
import com.renmeren.rosepodcasts.network.data.CountryItem;
import com.renmeren.rosepodcasts.ui.dialog.CountryDialog;
import com.renmeren.rosepodcasts.ui.dialog.DeleteSearchHistoryDialog;
import com.renmeren.rosepodcasts.utils.Utils;

public class SettingFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Set through setCountryListener; while it is null, country changes are saved and shown but
     * not reported.
     */
    private onSettingListener mListener;

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_setup;
    }

    @Override
    protected void init() {
        mView.findViewById(R.id.iv_home).setOnClickListener(this);
        mView.findViewById(R.id.rl_search).setOnClickListener(this);
        mView.findViewById(R.id.rl_country).setOnClickListener(this);
        getCountry();
    }

    @Override
    public void onChangeFragment() {

    }

    public void setCountryListener(onSettingListener listener){
        mListener = listener;
    }


    private void getCountry(){
        // Only the stored display name is shown here; the country id is used by the screens that
        // send requests.
        String countryName = SharedPrefManager.getCountryName(mContext);
        TextView tv = mView.findViewById(R.id.tv_sub_country);
        tv.setText(countryName);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_home:
                // Same home broadcast as the featured subject list: action ACTION_ROSE_SERVICE
                // with the home command event in the BR_KEY extra.
                Intent i = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
                i.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
                mContext.sendBroadcast(i);
                break;
            case R.id.rl_country:
                CountryDialog dialog = new CountryDialog(mContext);
                dialog.setListener(countryListener);
                dialog.show();
                break;
            case R.id.rl_search:
                DeleteSearchHistoryDialog dia = new DeleteSearchHistoryDialog(mContext);
                dia.setListener(historyDeleteListener);
                dia.show();
                break;
        }
    }

    DeleteSearchHistoryDialog.onDeleteConfirmListener historyDeleteListener = new DeleteSearchHistoryDialog.onDeleteConfirmListener() {
        @Override
        public void onDelete() {
            // This screen deletes nothing itself; it announces the deletion with a broadcast and
            // then shows the confirmation toast.
            mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ROSE_SEARCH_HISTORY_DELETE"));
            Utils.showToast(mContext, R.string.delete_search_history);
        }
    };

    public interface onSettingListener{
        void onCountryChange();
    }

    CountryDialog.onCountryListener countryListener = new CountryDialog.onCountryListener() {
        @Override
        public void onCountry(CountryItem item) {
            // Id and name are stored before the listener runs, so a listener that reloads data
            // reads the new country.
            SharedPrefManager.setCountry(mContext, item.getCountryID());
            SharedPrefManager.setCountryName(mContext, item.getCountryName());
            TextView tv = mView.findViewById(R.id.tv_sub_country);
            tv.setText(item.getCountryName());
            if(mListener != null){
                mListener.onCountryChange();
            }
        }
    };
}
