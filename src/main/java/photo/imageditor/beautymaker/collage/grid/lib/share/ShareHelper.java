/*
 * Launches the system share and email intents through an app chooser. shareApp reuses one static
 * Intent across calls, while sendEmail builds a fresh intent each time and checks that an email
 * app exists before starting it.
 */
package photo.imageditor.beautymaker.collage.grid.lib.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class ShareHelper {

    /**
     * Created on the first shareApp call and kept; each call overwrites its action, text and type,
     * so earlier values do not pile up.
     */
    public static Intent shareIntent;

    public static void shareApp(Context context, String title) {
        if (shareIntent == null) {
            shareIntent = new Intent();
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "There\u00a0is a best Pic Collage Maker: https://play.google.com/store/apps/details?id=" + context.getPackageName());
        shareIntent.setType("text/plain");
        String chooserTitle = "";
        if (title != null) {
            chooserTitle = title;
        }
        try {
            context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void sendEmail(Context context, String[] sendList, String emailSubject, String sendTo, String emailBody) {
        Context senderContext = context;
        Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with mailto: data limits matching apps to email clients; the recipients
        // come from EXTRA_EMAIL instead of the URI.
        sendEmailIntent.setData(Uri.parse("mailto:"));
        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, sendList);
        sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        if (emailBody != null) {
            sendEmailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        }
        // resolveActivity returns null when no app can handle the intent, so the toast shows
        // instead of startActivity throwing.
        if (sendEmailIntent.resolveActivity(senderContext.getPackageManager()) != null) {
            try {
                String chooserTitle;
                Intent intent = sendEmailIntent;
                // sendTo is used only as the chooser title, not as a recipient.
                if (sendTo == null) {
                    chooserTitle = "";
                } else {
                    chooserTitle = sendTo;
                }
                senderContext.startActivity(Intent.createChooser(intent, chooserTitle));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(senderContext, "No email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(senderContext, "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
