/*
 * Builds its input in code rather than from XML, so the layout's only child is the edit text. That
 * child can be found by its fixed id.
 */
package io.agora.openlive.actionsheets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;

/** The chat editor: one line of input, with id 16, whose IME action is Done. */
public class LiveMessageEditLayout extends RelativeLayout {
    public LiveMessageEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppCompatEditText editText = new AppCompatEditText(context);
        // A fixed numeric id, so findViewById(16) on this layout returns the editor.
        editText.setId(16);
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHint("Say something");
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
