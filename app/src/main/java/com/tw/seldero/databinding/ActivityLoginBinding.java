/*
 * Wires layout activity_login to a LoginViewModel. The constructor finds the four views by id
 * once, and setVariable keeps the view model. executeBindings, which the data binding runtime runs
 * after that, then points the login button at the view model.
 */
package com.tw.seldero.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import com.tw.seldero.R;
import com.tw.seldero.ui.login.LoginViewModel;

/**
 * Binding of layout activity_login, as the data binding compiler writes it: variable 1 is the
 * layout's viewModel, and the login button calls its onLoginClick().
 */
public class ActivityLoginBinding extends ViewDataBinding {
    public final EditText etAccount;
    public final EditText etPassword;
    public final CheckBox cbRemember;
    public final Button btnLogin;
    private LoginViewModel mViewModel;

    public ActivityLoginBinding(View root) {
        super(root);
        etAccount = root.findViewById(R.id.et_account);
        etPassword = root.findViewById(R.id.et_password);
        cbRemember = root.findViewById(R.id.cb_remember);
        btnLogin = root.findViewById(R.id.btn_login);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only variable id 1 is taken. Any other id returns false and changes nothing, and a value
        // of another type throws ClassCastException.
        if (variableId != 1) return false;
        mViewModel = (LoginViewModel) value;
        return true;
    }

    @Override
    protected void executeBindings() {
        LoginViewModel viewModel = mViewModel;
        btnLogin.setOnClickListener(viewModel == null ? null : v -> viewModel.onLoginClick());
    }
}
