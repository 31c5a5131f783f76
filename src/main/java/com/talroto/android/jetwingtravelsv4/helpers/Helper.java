/*
 * Builds click listeners that act on the text of the tapped view, which must be a TextView or the
 * cast fails. The number listener asks for confirmation in a dialog before placing a call. The
 * other listeners straight away open a web address, an email draft or a Skype contact through an
 * implicit Intent. Each listener keeps the Activity it was made with and uses it both to build its
 * dialog or intent and to start it.
 */
package com.talroto.android.jetwingtravelsv4.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talroto.android.jetwingtravelsv4.R;

/**
 * Class holding various static methods
 */
public final class Helper {

    /**
     * Onclick listener for numbers
     */
    public static View.OnClickListener getNumberClick(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TextView self = (TextView) view;
                final String number = self.getText().toString();

                // The message is the are_you_sure string, a space, the number and " ?"; only the
                // Yes button acts.
                AlertDialog ad = new AlertDialog.Builder(activity)
                        .setTitle(R.string.phone_call)
                        .setMessage(activity.getString(R.string.are_you_sure) + " " + number + " ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // ACTION_CALL places the call directly rather than opening the
                                    // dialer, which is why the confirmation comes first; if no app
                                    // handles it, the failure is only logged.
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    // The displayed text is used unchanged, so a view showing
                                    // "0112345678" gives the URI "tel:0112345678".
                                    intent.setData(Uri.parse("tel:" + number));
                                    activity.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Log.d(getClass().getName(), "Can't make the call");
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // An AlertDialog button dismisses the dialog by itself, so No needs no
                            // code of its own.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Nothing
                            }
                        })
                        .show();
            }
        };
    }

    /**
     * On click listener for http
     */
    public static View.OnClickListener getURLClick(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TextView self = (TextView) view;
                final String link = self.getText().toString();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://" + link));
                activity.startActivity(intent);

            }
        };
    }

    /**
     * On click listener for email
     */
    public static View.OnClickListener getEmailClick(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TextView self = (TextView) view;
                final String address = self.getText().toString();
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped in a
                // one-element array; the subject is fixed and the body is empty.
                String aEmailList[] = {address};
                emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Inquiry [via Android]");
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    activity.startActivity(emailIntent);
                } catch (Exception ex) {
                    Log.w(getClass().getName(), ex.getMessage());
                }
            }
        };
    }

    /**
     * On click listener for skype
     */
    public static View.OnClickListener getSkypeClick(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TextView self = (TextView) view;
                final String userID = self.getText().toString();

                Intent skypeIntent = new Intent(Intent.ACTION_VIEW);
                // The user ID follows the "skype:" scheme, so "user1" gives "skype:user1"; if
                // starting it throws, only the exception message is logged.
                skypeIntent.setData(Uri.parse("skype:" + userID));
                try {
                    activity.startActivity(skypeIntent);
                } catch (Exception ex) {
                    Log.w(getClass().getName(), ex.getMessage());
                }
            }
        };
    }
}
