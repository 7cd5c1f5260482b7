/*
 * Maps a gift's position to its animation drawable. Valid indexes are 0 to 7, matching the eight
 * entries below.
 */
package io.agora.openlive.actionsheets;

import com.tashn.app.R;

public class GiftUtil {
    /** One animation a gift, in the order of the gift_names and gift_values arrays. */
    private static final int[] GIFT_ANIM_RES = {
            R.drawable.gift_anim_1, R.drawable.gift_anim_2, R.drawable.gift_anim_3, R.drawable.gift_anim_4,
            R.drawable.gift_anim_5, R.drawable.gift_anim_6, R.drawable.gift_anim_7, R.drawable.gift_anim_8,
    };

    public static int getGiftAnimRes(int index) {
        return GIFT_ANIM_RES[index];
    }
}
