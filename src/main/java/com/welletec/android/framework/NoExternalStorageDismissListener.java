/*
 * Empty button handler for the no-external-storage alert; pressing just closes it.
 */
package com.welletec.android.framework;

import android.content.DialogInterface;

class NoExternalStorageDismissListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
