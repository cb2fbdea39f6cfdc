/*
 * Prints two fixed pieces of ASCII art to standard output, each in a single println call; neither
 * method keeps state or reads any input.
 */
package tech.quarevex.cah.common.log;

public class ConsolePainter {

    /**
     * Prints a multi-line figure framed by rows of stars; every line is padded with spaces to a
     * common width so the frame lines up.
     */
    public void buddhaBless() {

        // The escaped sequences \" and \\ put literal quotes and backslashes into the drawing.
        // Some lines also hold non-ASCII quote characters, so the output looks right only on a
        // console whose encoding can show them.
        System.out.println(
                "********************Buddha Bless********************\n"
                        + "                       _oo0oo_                      \n"
                        + "                      o8888888o                     \n"
                        + "                      88\" . \"88                     \n"
                        + "                      (| -_- |)                     \n"
                        + "                      0\\  =  /0                     \n"
                        + "                    ___/‘---’\\___                   \n"
                        + "                  .' \\|       |/ '.                 \n"
                        + "                 / \\\\|||  :  |||// \\                \n"
                        + "                / _||||| -!- |||||_ \\               \n"
                        + "               |   | \\\\\\  -  /// |   |              \n"
                        + "               | \\_|  ''\\---/''  |_/ |              \n"
                        + "               \\  .-\\__  '-'  ___/-. /              \n"
                        + "             ___'. .'  /--.--\\  '. .'___            \n"
                        + "           .\"\"‘<  ‘.___\\_<|>_/___.’>’ \"\".          \n"
                        + "         | | :  ‘- \\‘.;‘\\ _ /’;.’/ - ’ : | |        \n"
                        + "         \\  \\ ‘_.   \\_ __\\ /__ _/   .-’ /  /        \n"
                        + "     =====‘-.____‘.___ \\_____/___.-’___.-’=====     \n"
                        + "                       ‘=---=’                      \n"
                        + "                                                    \n"
                        + "****************************************************");

    }

    /**
     * Builds the banner text with \r\n line endings. It starts with an empty line and ends with
     * two lines of spaces, which leave a gap after the art.
     */
    public void banner() {
        String project =
                "\r\n" + " ________  ________  ___  ___          ________  _________   \r\n" +
                        "|\\   ____\\|\\   __  \\|\\  \\|\\  \\        |\\   __  \\|\\___   ___\\ \r\n" +
                        "\\ \\  \\___|\\ \\  \\|\\  \\ \\  \\\\\\  \\       \\ \\  \\|\\  \\|___ \\  \\_| \r\n" +
                        " \\ \\  \\    \\ \\   __  \\ \\   __  \\       \\ \\   __  \\   \\ \\  \\  \r\n" +
                        "  \\ \\  \\____\\ \\  \\ \\  \\ \\  \\ \\  \\       \\ \\  \\ \\  \\   \\ \\  \\ \r\n" +
                        "   \\ \\_______\\ \\__\\ \\__\\ \\__\\ \\__\\       \\ \\__\\ \\__\\   \\ \\__\\\r\n" +
                        "    \\|_______|\\|__|\\|__|\\|__|\\|__|        \\|__|\\|__|    \\|__|\r\n" + "                                                             \r\n"
                        +
                        "                                                             \r\n";
        // println adds one more line break after the trailing \r\n, so the banner is followed by
        // extra blank space in the console.
        System.out.println(project);
    }

}
