/*
 * Wires layout activity_punch to a PunchViewModel. The constructor finds the eleven views by id,
 * and setVariable keeps the view model under id 1. executeBindings then attaches the four buttons
 * to its click handlers and hands four of the text views to bindText with its values. The date,
 * time and version texts get no binding here.
 */
package com.tw.seldero.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.tw.seldero.R;
import com.tw.seldero.ui.punch.PunchViewModel;

/**
 * Binding of layout activity_punch, as the data binding compiler writes it: variable 1 is the
 * layout's viewModel; the buttons call its click handlers and the texts show its LiveData.
 */
public class ActivityPunchBinding extends ViewDataBinding {
    public final TextView tvDate;
    public final TextView tvTime;
    public final TextView tvLocation;
    public final TextView tvWifi;
    public final TextView tvFirstPunch;
    public final TextView tvLastPunch;
    public final TextView tvVersionCode;
    public final Button btnPunchIn;
    public final Button btnPunchOut;
    public final Button btnRecord;
    public final Button btnLogout;
    private PunchViewModel mViewModel;

    public ActivityPunchBinding(View root) {
        super(root);
        tvDate = root.findViewById(R.id.tv_date);
        tvTime = root.findViewById(R.id.tv_time);
        tvLocation = root.findViewById(R.id.tv_location);
        tvWifi = root.findViewById(R.id.tv_wifi);
        tvFirstPunch = root.findViewById(R.id.tv_first_punch);
        tvLastPunch = root.findViewById(R.id.tv_last_punch);
        tvVersionCode = root.findViewById(R.id.tv_version_code);
        btnPunchIn = root.findViewById(R.id.btn_punch_in);
        btnPunchOut = root.findViewById(R.id.btn_punch_out);
        btnRecord = root.findViewById(R.id.btn_record);
        btnLogout = root.findViewById(R.id.btn_logout);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any id other than 1 returns false, and a value that is not a PunchViewModel throws
        // ClassCastException.
        if (variableId != 1) return false;
        mViewModel = (PunchViewModel) value;
        return true;
    }

    @Override
    protected void executeBindings() {
        // The field is copied to a local, so every listener captures the same view model even if
        // setVariable runs again later.
        PunchViewModel viewModel = mViewModel;
        // With no view model nothing is bound, so listeners and texts set by an earlier run stay
        // as they were.
        if (viewModel == null) return;
        btnPunchIn.setOnClickListener(v -> viewModel.onPunchInClick());
        btnPunchOut.setOnClickListener(v -> viewModel.onPunchOutClick());
        btnRecord.setOnClickListener(v -> viewModel.onRecordClick());
        btnLogout.setOnClickListener(v -> viewModel.onLogoutClick());
        bindText(tvLocation, viewModel.getLocationInfo());
        bindText(tvWifi, viewModel.getWifiInfo());
        bindText(tvFirstPunch, viewModel.getFirstPunch());
        bindText(tvLastPunch, viewModel.getLastPunch());
    }
}
