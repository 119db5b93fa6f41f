/*
 * Stand-in for the androidx data binding runtime, which no registry here serves: only the members
 * that the app and its binding classes (com.tw.seldero.databinding) call.
 */
package androidx.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

public abstract class ViewDataBinding {
    private final View mRoot;
    private LifecycleOwner mLifecycleOwner;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** From now on, bound LiveData is followed while the owner is started. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        mLifecycleOwner = owner;
        executePendingBindings();
    }

    public abstract boolean setVariable(int variableId, Object value);

    public void executePendingBindings() {
        executeBindings();
    }

    protected abstract void executeBindings();

    /** Shows the text of data in view: followed with a lifecycle owner, else its current value. */
    protected void bindText(TextView view, LiveData<String> data) {
        if (mLifecycleOwner == null) {
            view.setText(data.getValue());
            return;
        }
        data.removeObservers(mLifecycleOwner);
        data.observe(mLifecycleOwner, view::setText);
    }
}
