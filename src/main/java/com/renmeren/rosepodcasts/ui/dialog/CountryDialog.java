/*
 * Lets the user pick a country from a list fetched from the server and reports the choice to a
 * listener. onCreate builds the list and starts the request at once. When the response arrives,
 * the entry whose ID matches the country stored in shared preferences is preselected before the
 * data is handed to the adapter. Pressing OK passes the adapter's selected item to the listener
 * when both exist, and each of the three buttons closes the dialog.
 */
package com.renmeren.rosepodcasts.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.BaseDialog;
import com.renmeren.rosepodcasts.common.SharedPrefManager;
import com.renmeren.rosepodcasts.database.Provider;
import com.renmeren.rosepodcasts.network.API;
import com.renmeren.rosepodcasts.network.ServiceGenerator;
import com.renmeren.rosepodcasts.network.data.CountryItem;
import com.renmeren.rosepodcasts.network.data.SetupSubjectReturnData;
import com.renmeren.rosepodcasts.ui.adapter.CountryListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class CountryDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Read by the adapter, the layout manager, the preference lookup and the network request.
     */
    private Context mContext;

    private RecyclerView mRv;
    private ArrayList<CountryItem> mArr = new ArrayList<>();
    private CountryListAdapter mAdapter;
    private int mCurPos;
    onCountryListener listener;

    public CountryDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
    }

    public CountryDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CountryDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_country);
        mAdapter = new CountryListAdapter(mContext);

        mRv = findViewById(R.id.rv_list);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(mAdapter);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.set_country);

        findViewById(R.id.iv_popup_close).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        getPostCountryCode();
    }

    public void setListener(onCountryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
            case R.id.iv_popup_close:
                dismiss();
                break;
            case R.id.tv_ok:
                // Nothing is reported when no row is selected, but the dialog still closes.
                if (mAdapter.getSelectItem() != null) {
                    if (listener != null) {
                        listener.onCountry(mAdapter.getSelectItem());
                    }
                }
                dismiss();
                break;
        }
    }

    public interface onCountryListener {
        void onCountry(CountryItem item);
    }

    /**
     * Returns the index of the first item whose country ID equals the stored country. It returns 0
     * when the list is null or empty or when nothing matches, and it skips null items and null
     * IDs. For IDs [A, B, C] with B stored, the loop stops at i = 1 and returns 1.
     */
    public int getCurrentPosition(ArrayList<CountryItem> countryList) {
        String country = SharedPrefManager.getCountry(mContext);
        int result = 0;
        if(countryList != null && countryList.size() != 0) {
            for(int i = 0; i < countryList.size(); i++) {
                CountryItem item = countryList.get(i);
                if(item != null && item.getCountryID() != null && item.getCountryID().equals(country)) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    public void getPostCountryCode() {
        // Requests the country list with the rose token as the only parameter. The result arrives
        // through the callback, not as a return value.
        API.Client service = ServiceGenerator.createService(API.Client.class, ServiceGenerator.BUILD_TYPE.JSON);

        HashMap<String, String> params = new HashMap<>();
        params.put("roseToken", Provider.getRoseToken(mContext));
        Call<SetupSubjectReturnData> call = service.requestCountryCode(params);
        try {
            ServiceGenerator.request(call, mContext, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    SetupSubjectReturnData returnData = (SetupSubjectReturnData) response.body();
                    // An empty or null data list leaves the adapter unchanged.
                    if (returnData.getData() != null && returnData.getData().size() > 0) {
                        int pos = getCurrentPosition(returnData.getData());
                        // The position is set before setData, so the preselected row is already
                        // known when the adapter receives its rows.
                        mAdapter.setBeforeSelectPosition(pos);
                        mAdapter.setData(returnData.getData());
                    }
                }

                // Transport failures and error codes are ignored, and the list stays empty.
                @Override
                public void onFailure(Call call, Throwable t) {
                }

                @Override
                public void onTotalError(int code, String message) {
                }
            }));
        } catch (NullPointerException e) {
        }
    }
}
