/*
 * Displays the text of the artist.txt asset in a scrollable text view. The file is read line by
 * line and a newline is added after each line. The text view is set up only after the whole file
 * has been read. If opening or reading the asset fails, the stack trace is printed and the view
 * keeps its layout content.
 */
package zvector.colorbynumbers.animepixelart.Activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import zvector.colorbynumbers.animepixelart.R;

public class ZvectorPrivacyActivity extends Activity{
    TextView mPrivacyText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zvector_privacy_layout);
        AssetManager am = getApplicationContext().getAssets();
        try {
            InputStreamReader istream = new InputStreamReader(am.open("artist.txt"));
            BufferedReader reader = new BufferedReader(istream);
            String str;
            StringBuffer sbuf = new StringBuffer();
            // readLine strips line endings, so each line gets a "\n" to keep the original line
            // breaks.
            while ((str = reader.readLine()) != null) {
                sbuf.append(str);
                sbuf.append("\n");
            }
            reader.close();
            mPrivacyText = findViewById(R.id.privacy_text);
            mPrivacyText.setMovementMethod(new ScrollingMovementMethod());
            mPrivacyText.setText(sbuf);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
