package com.zenvidor.hongyan.android.function.voip;

/**
 * Where a call was started from; the value goes to the server with the call request.
 */
public class VoipCallSource {

    public enum CallSourceType {
        QUICK_MATCH(3);

        private final int value;

        CallSourceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
