/*
 * Opaque ARGB color ints: every constant has 0xFF alpha, so each can be used directly wherever
 * Android expects a packed color int.
 */
package print.io.beans;

public interface Color {
    int GRAY = 0xFF595D66;
    int PURPLE = 0xFF636AA6;

    int BLUE_DARK = 0xFF0081BD;
    int BLUE = 0xFF1AA7BD;
    int BLUE_LIGHT = 0xFF22A0DD;
    int WHITE = 0xFFffffff;
    int GREEN = 0xFF1ABD30;
    int GREEN_LIGHT = 0xFF1ABC9C;
    int YELLOW = 0xFFD9C76F;
    int YELLOW_LIGHT = 0xFFFED932;
    int RED_LIGHT = 0xFFD98484;
    int RED_DARK = 0xFFBD4044;
    int ORANGE = 0xFFFC9432;

    int BLACK = 0xFF000000;
    
}
