/*
 * Exposes layout activity_record's five views as fields, found by id in the constructor, and
 * stores the RecordViewModel passed as variable 1. executeBindings does nothing, so the web view,
 * retry controls and progress bar are driven only through these fields.
 */
package com.tw.seldero.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.tw.seldero.R;
import com.tw.seldero.ui.record.RecordViewModel;

/**
 * Binding of layout activity_record, as the data binding compiler writes it: variable 1 is the
 * layout's viewModel, which the layout binds to no view.
 */
public class ActivityRecordBinding extends ViewDataBinding {
    public final TextView tvBack;
    public final Button btnRetry;
    public final View vRetry;
    public final ProgressBar progressBar;
    public final WebView webview;
    private RecordViewModel mViewModel;

    public ActivityRecordBinding(View root) {
        super(root);
        tvBack = root.findViewById(R.id.tv_back);
        btnRetry = root.findViewById(R.id.btn_retry);
        vRetry = root.findViewById(R.id.v_retry);
        progressBar = root.findViewById(R.id.progress_bar);
        webview = root.findViewById(R.id.webview);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Ids other than 1 are refused with false, and a value of the wrong type throws
        // ClassCastException.
        if (variableId != 1) return false;
        mViewModel = (RecordViewModel) value;
        return true;
    }

    @Override
    protected void executeBindings() {
    }
}
