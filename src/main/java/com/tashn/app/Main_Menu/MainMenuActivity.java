/*
 * Reads the stream name and fills the application's shared EngineConfig with the channel and the
 * main user. When going live, the main user is the signed-in user; when watching, it is the typed
 * broadcaster id and name. It then logs the RTM client in as Variables.user_id and, only on
 * success, starts LiveActivity with the chosen role. The config is a single instance, so
 * LiveActivity reads back what this screen wrote.
 */
package com.tashn.app.Main_Menu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tashn.app.R;
import com.tashn.app.SimpleClasses.Variables;

import io.agora.openlive.AgoraApplication;
import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.rtc.EngineConfig;
import io.agora.rtc.IRtcEngineEventHandler.ClientRole;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

/**
 * The launcher: the signed-in user goes live on a stream, or watches a broadcaster's stream. The
 * room opens once the RTM client has logged in as the user. The type extra that the room sends
 * back with opens this same screen.
 */
public class MainMenuActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        // readUser runs again here so that Variables match the stored preferences as they are now;
        // openRoom reads Variables.user_id and sharedPreferences.
        AgoraApplication.the().readUser();
        findViewById(R.id.main_go_live).setOnClickListener(view -> openRoom(ClientRole.CLIENT_ROLE_BROADCASTER));
        findViewById(R.id.main_watch).setOnClickListener(view -> openRoom(ClientRole.CLIENT_ROLE_AUDIENCE));
    }

    private String text(int id) {
        // The text is trimmed, so an input of only spaces counts as empty.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void openRoom(int role) {
        String stream = text(R.id.main_stream_name);
        // An empty stream name stops here, before the shared config is changed.
        if (stream.isEmpty()) {
            Toast.makeText(this, R.string.main_empty_stream_name, Toast.LENGTH_SHORT).show();
            return;
        }
        EngineConfig config = AgoraApplication.the().engineConfig();
        config.setChannelName(stream);
        if (role == ClientRole.CLIENT_ROLE_BROADCASTER) {
            config.setMainID(Variables.user_id);
            // f_name and l_name default to empty, so a user with neither stored gets a name of a
            // single space.
            config.setMainName(Variables.sharedPreferences.getString("f_name", "") + " " + Variables.sharedPreferences.getString("l_name", ""));
        } else {
            config.setMainID(text(R.id.main_broadcaster_id));
            config.setMainName(text(R.id.main_broadcaster_name));
        }
        // The room starts only in onSuccess, so a failed login leaves the user on this screen with
        // a toast.
        AgoraApplication.the().getChatManager().getRtmClient().login(null, Variables.user_id, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Intent intent = new Intent(MainMenuActivity.this, LiveActivity.class);
                // The role is the ClientRole constant, broadcaster or audience, that the room
                // reads back under this key.
                intent.putExtra("key_client_role", role);
                startActivity(intent);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Toast.makeText(MainMenuActivity.this, R.string.main_login_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
