/*
 * Shows saved password-login accounts as a RecyclerView list, where each row has an account label
 * and a clear icon. A label tap passes the row's account and password to the registered
 * OnClickListener. A clear tap deletes the account through PasswordLoginSql, removes it from the
 * list, refreshes all rows and reports how many remain. The adapter keeps and changes the list it
 * was given, so the caller's list shrinks as well.
 */
package com.galravex.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galravex.lib.db.login.PasswordLoginBean;
import com.galravex.lib.db.login.PasswordLoginSql;
import com.galravex.lib.util.ProxyUtils;

import java.util.List;

/**
 * Describe: 登录的账户列表适配器
 */
public class LoginAccountAdapter extends RecyclerView.Adapter<LoginAccountAdapter.LoginAccountViewHolder> {

    /**
     * The caller's list itself, not a copy; deleteLoginAccount removes entries from it in place.
     */
    private final List<PasswordLoginBean> mLoginAccountList;

    private OnClickListener mOnClickListener;

    private Context mContext;
    private String mCurAccount;

    public LoginAccountAdapter(List<PasswordLoginBean> loginAccountList, Context context) {
        mLoginAccountList = loginAccountList;
        mContext = context;
    }

    @Override
    public LoginAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout and view ids come from ProxyUtils by resource name, not from compile-time R
        // fields.
        View view = LayoutInflater.from(parent.getContext()).inflate(ProxyUtils.getLayout(parent.getContext(), "item_psw_login_account"), parent, false);
        return new LoginAccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LoginAccountViewHolder holder, int position) {
        String account = mLoginAccountList.get(position).getAccount();
        holder.loginAccount.setText(account);

        // Highlighting is applied only when a current account has been set; rows whose account
        // equals it are marked selected.
        if (!TextUtils.isEmpty(mCurAccount)) {
            holder.loginAccount.setSelected(mCurAccount.equals(account));
        }
        // The account is captured at bind time, but the position is read at click time so it still
        // matches after earlier rows were removed.
        holder.clear.setOnClickListener(view -> deleteLoginAccount(account, holder.getAdapterPosition()));

        holder.loginAccount.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                // Looks the entry up again by the current adapter position, so both account and
                // password come from the same live list element.
                mOnClickListener.onItemClick(mLoginAccountList.get(holder.getAdapterPosition()).getAccount(), mLoginAccountList.get(holder.getAdapterPosition()).getPassword());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLoginAccountList.size();
    }

    class LoginAccountViewHolder extends RecyclerView.ViewHolder {

        TextView loginAccount;
        ImageView clear;

        public LoginAccountViewHolder(View itemView) {
            super(itemView);
            loginAccount = itemView.findViewById(ProxyUtils.getControl(itemView.getContext(), "tv_psw_login_account"));
            clear = itemView.findViewById(ProxyUtils.getControl(itemView.getContext(), "iv_psw_login_clear"));
        }
    }


    private void deleteLoginAccount(String account, int pos) {
        // The row is removed from the list only when the database delete reports success; on
        // failure the list and UI stay unchanged.
        boolean delete = PasswordLoginSql.INSTANCE.delete(account);
        PasswordLoginSql.INSTANCE.query();
        if (delete) {
            mLoginAccountList.remove(pos);
            // Rebinds every row, which also refreshes the positions the click handlers will read.
            notifyDataSetChanged();

            if (mOnClickListener != null) {
                // Reports the remaining count, e.g. deleting one of 3 accounts calls
                // onDeleteAccount(2).
                mOnClickListener.onDeleteAccount(mLoginAccountList.size());
            }
        }
    }

    /**
     * Does not refresh the list; the new value only affects rows bound after this call.
     */
    public void setCurAccount(String curAccount) {
        mCurAccount = curAccount;
    }

    /**
     * 自定义单击事件，监听器;
     */
    public interface OnClickListener {

        void onDeleteAccount(int accountSIze);

        void onItemClick(String account, String password);
    }

    /**
     * 为view开放设置自定义事件，监听器方法口
     *
     * @param onClickListener 监听器
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
