/*
 * Opens a room as broadcaster u1 and has viewer u2 send one chat line. Once the coin count has
 * changed from "0", it prints the visible view tree, one line per view, giving class, resource
 * entry name and any TextView text, indented two spaces per level.
 */
package io.agora.openlive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tashn.app.R;

import io.agora.openlive.activities.LiveActivity;

import org.junit.Test;

/**
 * Not a test: starts the app in its host (Robolectric) against the backend stand-in, opens the
 * launcher, goes live on stream "party" as user u1 and prints what the room shows.
 * Run: mvn -B test -Dtest=AppStart
 */
public class AppStart extends RoomTestBase {
    @Test
    public void start() {
        signIn("u1", "Ana", "Lima");
        LiveActivity live = openRoom(true, "party", "", "");
        Peer viewer = new Peer("u2", "party");
        viewer.say("3!1!<b>Ben</b> hello");
        // Waiting for the count to change means the printed tree shows the values loaded from the
        // backend.
        waitFor(() -> !text(live, R.id.tashn_coin_count).equals("0"));
        print(live.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids are looked up; views without an id (View.NO_ID is -1) print an empty
        // name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
