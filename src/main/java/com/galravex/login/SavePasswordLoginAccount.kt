/*
 * Saves an account and its password in the local password-login table. It adds a new row for an
 * account that is not yet stored, or updates the password and timestamp of the row that already
 * matches.
 */
package com.galravex.login

import android.text.TextUtils

import com.galravex.lib.db.login.PasswordLoginBean
import com.galravex.lib.db.login.PasswordLoginSql

object SavePasswordLoginAccount {
    fun saveAccount(account: String, password: String) {
        // An empty account writes nothing.
        if (TextUtils.isEmpty(account)) {
            return;
        }

        val list = PasswordLoginSql.query();

        var contain = 0;
        // This is a linear scan. When no row matches, contain ends at list.size; for example,
        // three rows and no match leave contain = 3, which selects the insert branch.
        while (contain < list.size) {
            if (list.get(contain).account.equals(account)) {
                break;
            }
            contain++;
        }

        if (contain >= list.size) {
            val bean = PasswordLoginBean(account, password, System.currentTimeMillis());
            bean.account = account;
            bean.password = password;
            bean.time = System.currentTimeMillis();
            PasswordLoginSql.insert(bean);
        } else {
            // The existing row is reused, so an account never gets a second row here.
            val bean = list.get(contain);
            bean.password = password;
            bean.time = System.currentTimeMillis();
            PasswordLoginSql.update(bean);
        }
    }
}
