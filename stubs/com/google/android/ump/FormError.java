// Stand-in for the User Messaging Platform consent SDK (com.google.android.ump.FormError), which no registry serves.
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
