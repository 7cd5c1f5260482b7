/*
 * An immutable value held in EngineConfig's gift list. res is a drawable id, shown as the row icon
 * and passed to onActionSheetGiftSend as the animation picture.
 */
package io.agora.openlive.actionsheets;

/** A gift of the gift sheet: its name, its picture and its value in coins. */
public class GiftInfo {
    private final String giftName;
    private final int res;
    private final int value;

    public GiftInfo(String giftName, int res, int value) {
        this.giftName = giftName;
        this.res = res;
        this.value = value;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getRes() {
        return res;
    }

    public int getValue() {
        return value;
    }
}
