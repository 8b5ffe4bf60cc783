/*
 * Maps user roles to the integer ids 0 to 3 and turns an id back into a display name.
 */
package com.elnovik.wisesign.seychelles.help;

public enum ERole {
    None(0), Basic(1), Validated(2), ValidatedPro(3);

    int value;

    ERole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Id 0 and any unknown id both give "Unverified"; id 3 gives "Validated Pro", with a space,
     * rather than the constant's name.
     */
    public static String getRoleName(int roleId) {
        if (roleId == Basic.getValue()) {
            return ERole.Basic.name();
        } else if (roleId == Validated.getValue()) {
            return ERole.Validated.name();
        } else if (roleId == ValidatedPro.getValue()) {
            return "Validated Pro";
        }
        return "Unverified";
    }
}
