/*
 * Finish styles, each with a display name. fromName matches display names case-insensitively, so
 * "gloss" gives GLOSS, and it returns null when nothing matches.
 */
package print.io.beans;

public enum CaseStyle {
    MATTE("Matte"), GLOSSY("Glossy"), GLOSS("Gloss"), LUSTRE("Lustre"), METALLIC("Metallic");
    public String name;

    CaseStyle(String name) {
        this.name = name;
    }

    public static CaseStyle fromName(String name) {
        for (CaseStyle caseStyle : values()) {
            if (caseStyle.name.equalsIgnoreCase(name)) {
                return caseStyle;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }
}
