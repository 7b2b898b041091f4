/*
 * Fills the server-list editor from a checkbox dialog of preset endpoints. When the dialog's
 * confirm button is clicked, onClick walks the eight checkboxes in a fixed order. For each checked
 * box it appends two newline-terminated lines that share one host:port and differ only in the type
 * label. These lines use the same host:port,type layout that
 * ServerGroupSettingCallback.formatServers writes and parseServers reads. The built text then
 * replaces the editor's whole content, and the dialog is dismissed.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

class CommonServerSelectListener implements DialogInterface.OnClickListener {
    final ServerGroupSettingCallback owner;
    final CheckBox hushenFreeBox;
    final CheckBox hushenVipBox;
    final CheckBox hushenDevBox;
    final CheckBox hushenSuperL2Box;
    final CheckBox waipanBox;
    final CheckBox waipanBetaBox;
    final CheckBox lishiBox;
    final CheckBox hushenExpendBox;
    final EditText editText;

    CommonServerSelectListener(ServerGroupSettingCallback owner, CheckBox hushenFreeBox, CheckBox hushenVipBox, CheckBox hushenDevBox, CheckBox hushenSuperL2Box, CheckBox waipanBox, CheckBox waipanBetaBox, CheckBox lishiBox, CheckBox hushenExpendBox, EditText editText) {
        this.owner = owner;
        this.hushenFreeBox = hushenFreeBox;
        this.hushenVipBox = hushenVipBox;
        this.hushenDevBox = hushenDevBox;
        this.hushenSuperL2Box = hushenSuperL2Box;
        this.waipanBox = waipanBox;
        this.waipanBetaBox = waipanBetaBox;
        this.lishiBox = lishiBox;
        this.hushenExpendBox = hushenExpendBox;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The order of these checks fixes the line order of the result. With no box checked, the
        // editor is set to an empty string, which parseServers later rejects as an empty list.
        StringBuilder sb = new StringBuilder();
        if (this.hushenFreeBox.isChecked()) {
            sb.append("203.0.113.1:2960,\u514d\u8d39\n");
            sb.append("203.0.113.1:2960,\u6536\u8d39\n");
        }
        if (this.hushenVipBox.isChecked()) {
            sb.append("203.0.113.1:2961,\u514d\u8d39\n");
            sb.append("203.0.113.1:2961,\u6536\u8d39\n");
        }
        if (this.hushenDevBox.isChecked()) {
            sb.append("203.0.113.1:2860,\u514d\u8d39\n");
            sb.append("203.0.113.1:2860,\u6536\u8d39\n");
        }
        if (this.hushenSuperL2Box.isChecked()) {
            sb.append("203.0.113.2:26892,\u514d\u8d39\n");
            sb.append("203.0.113.2:26892,\u6536\u8d39\n");
        }
        if (this.waipanBox.isChecked()) {
            sb.append("203.0.113.3:1863,\u514d\u8d39\n");
            sb.append("203.0.113.3:1863,\u6536\u8d39\n");
        }
        if (this.waipanBetaBox.isChecked()) {
            sb.append("203.0.113.4:1862,\u514d\u8d39\n");
            sb.append("203.0.113.4:1862,\u6536\u8d39\n");
        }
        if (this.lishiBox.isChecked()) {
            sb.append("203.0.113.5:1861,\u514d\u8d39\n");
            sb.append("203.0.113.5:1861,\u6536\u8d39\n");
        }
        if (this.hushenExpendBox.isChecked()) {
            sb.append("203.0.113.1:2880,\u514d\u8d39\n");
            sb.append("203.0.113.1:2880,\u6536\u8d39\n");
        }
        // setText discards whatever the user had typed in the editor before opening this checkbox
        // dialog.
        this.editText.setText(sb.toString());
        dialog.dismiss();
    }
}
