/*
 * Shows alert dialogs for native code and reports each outcome back through resultFunction with
 * the caller's alert id. Callers pass the labels as a string array. The dialog is built on the app
 * handler's thread. If no activity is set at that point, nothing is shown and no result is sent.
 */
package com.welletec.android.framework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welletec.android.framework.fatappactivity.R;
import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.NativeUse;

public class NativeAlerts
{
	static native void resultFunction( int alert_id, boolean cancelled, String text );
	
	@NativeUse
	static void showMessage( final String[] strings, final int alert_id )
	{
		// The strings are expected in the order title, message, button label, and they are read
		// now, before the dialog is posted.
		final String title = strings[0];
		final String msg = strings[1];
		final String ok_text = strings[2];
		
		AppGlobals.handler.post( new Runnable()
			{
				@Override
				public void run()
				{
					if ( AppGlobals.activity != null )
					{
						AlertDialog alert = new AlertDialog.Builder( AppGlobals.activity ).create();
						alert.setTitle( title );
						// A null or empty message is left out, so the dialog shows only the title.
						if ((msg != null) && !msg.isEmpty())
						{
							alert.setMessage( msg );
						}
						// The only button is the negative one, so even acknowledging the message
						// reports cancelled with null text.
						alert.setButton( AlertDialog.BUTTON_NEGATIVE, ok_text, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick( DialogInterface dialog, int which )
								{
									// dismiss() does not fire the cancel listener, so a button
									// press is reported only through this callback.
									dialog.dismiss();
									resultFunction( alert_id, true, null );
								}
							} );
						// Back or a touch outside cancels it, which native also sees as cancelled.
						alert.setOnCancelListener( new DialogInterface.OnCancelListener()
							{
								@Override
								public void onCancel( DialogInterface dialog )
								{
									resultFunction( alert_id, true, null );
								}
							} );
						alert.show();
					}
				}
			} );
	}
	
	@NativeUse
	static void showUIKitTextInput( String[] strings, final int alert_id )
	{
		// The strings are expected in the order title, message, cancel label, OK label.
		final String title = strings[0];
		final String msg = strings[1];
		final String cancel_text = strings[2];
		final String ok_text = strings[3];
		
		AppGlobals.handler.post( new Runnable()
			{
				@Override
				public void run()
				{
					if ( AppGlobals.activity != null )
					{
						LayoutInflater inflater = AppGlobals.activity.getLayoutInflater();
						// The layout is inflated with no parent and becomes the dialog's content;
						// its text field is read when OK is pressed.
						View dialogView = inflater.inflate( R.layout.fatappframework_plain_text_input_layout, null );
						final EditText edtName = (EditText)dialogView.findViewById( R.id.fatappframework_plain_text_input_edittext );
						AlertDialog alert = new AlertDialog.Builder( AppGlobals.activity ).create();
						alert.setView( dialogView );
						alert.setTitle( title );
						if ((msg != null) && !msg.isEmpty())
						{
							alert.setMessage( msg );
						}
						alert.setButton( AlertDialog.BUTTON_NEGATIVE, cancel_text, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick( DialogInterface dialog, int which )
								{
									dialog.dismiss();
									resultFunction( alert_id, true, null );
								}
							} );
						alert.setButton( AlertDialog.BUTTON_POSITIVE, ok_text, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick( DialogInterface dialog, int which )
								{
									dialog.dismiss();
									// Only OK reports cancelled as false, passing whatever text
									// the field holds, which may be empty.
									resultFunction( alert_id, false, edtName.getText().toString() );
								}
							} );
						// Back or a touch outside cancels it, which native also sees as cancelled.
						alert.setOnCancelListener( new DialogInterface.OnCancelListener()
							{
								@Override
								public void onCancel( DialogInterface dialog )
								{
									resultFunction( alert_id, true, null );
								}
							} );
						alert.show();
					}
			}
		} );
	}
}
