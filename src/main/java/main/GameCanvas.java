/*
 * Runs a full-screen menu and branching-dialogue game on a MIDP Canvas. run() steps a state
 * machine in its own loop, paint(Graphics) draws whatever the current state and shared fields
 * describe, and keyPressed and pointerPressed mostly set flags and counters that the next run()
 * pass acts on. States go from image loading (0) and text loading (1) through a sound prompt (4),
 * icon wheels (2, 3, 9), scrolling text pages (5, 6), options (7) and scene play (8) to an end
 * screen (10). Most screens open and close a centred panel whose half-height is the shared
 * progress value. Config, language and scenario texts are decoded from resources by readText.
 */
package main;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * Implements Runnable so run() can loop as the game thread. paint and the key handlers share the
 * fields below with it, and no member is synchronized, so the handlers mostly set flags such as
 * scrollIn, spinLeft and needsReload and leave the stepping to run().
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Owning midlet. run() loops while its main_game_running flag is set, state 0 reads
     * num_of_alpha_levels to decide on the translucent panel image, and exit() is called once the
     * loop ends.
     */
    private game game;
    /**
     * Device key set chosen by config entry 0. keyPressed compares it with "sim", "sh", "mot" and
     * "sam" to remap raw key codes before dispatching.
     */
    static String phoneModel = "nk";
    /**
     * Language code from config entry 1, used to build the /lang_ and /scenario_ resource names.
     * The value "eu" sends startup to the language wheel (state 9), which replaces it with the
     * chosen code before any texts are loaded.
     */
    private static String language = "pl";
    /**
     * Screen size in pixels from config entries 2 and 3. All layout is computed from these values,
     * not from getWidth() or getHeight().
     */
    private int screenWidth = 240;
    private int screenHeight = 320;
    /**
     * Milliseconds slept per animation step in most states. Page and end states sleep half of it
     * while opening or closing and twice it while bobbing their arrows.
     */
    private int frameDelay = 50;
    /**
     * Delay in milliseconds between marker moves in the aiming stages of an 'A' scene. Each move
     * advances animCounter by 7 * animSpeed pixels.
     */
    private int animDelay = 30;
    private int animSpeed = 1;
    /**
     * Colours parsed as hexadecimal 0xRRGGBB values from config entries 7 to 13. lineColor draws
     * all arrows and backColor fills panels when transMode is 0. buttonColor fills a dialog box
     * whose speaker is '@', and selectedColor or normalColor fill it according to the speaker's
     * answerFlags entry. recordColor draws the aiming crosshair and markerColor the moving marker.
     */
    private int lineColor;
    private int backColor;
    private int selectedColor;
    private int normalColor;
    private int buttonColor;
    private int recordColor;
    private int markerColor;
    /**
     * Config entry 15. Values 1 and 2 create a SoundPlayer while loading. Any value of 1 or more
     * routes the loading screen to the sound prompt and enables the sound rows of the options
     * screen, and 2 also plays an effect on the second shot of an 'A' scene.
     */
    public static int gameMode = 1;
    /**
     * Config entry 16. A value of 1 draws trans.png behind every panel instead of a backColor
     * fill. State 0 drops it to 0 when the device reports two or fewer alpha levels or the image
     * fails to load.
     */
    private int transMode = 0;
    /**
     * Config entry 18. A value of 1 draws titleImage as the full-screen backdrop during play, and
     * only then do the new-game and leave-game paths swap titleImage between photo.png and
     * title.png.
     */
    private int showBackground = 0;
    /**
     * Config entry 19. A value of 1 loads back.png, draws it in the top-right corner of scenes and
     * makes a tap on it act as KEY_STAR. It is cleared to 0 if the image cannot be loaded, so code
     * that reads backImage whenever this is 1 finds it loaded.
     */
    private int useBackImage  = 0;
    /**
     * Config entry 17, one character per speaker letter, read at index letter - 'A' (for example,
     * 'C' reads index 2). A '1' picks selectedColor and a bluish pulse; any other character picks
     * normalColor and a reddish pulse.
     */
    private String answerFlags;
    /**
     * Config entries 20 to 24: the labels shown under language wheel icons 9 to 13, in that order.
     */
    private static String[] languageNames;
    /**
     * Config entry 25; true only when that entry equals "1". paint then writes statusText in the
     * top-left corner, and run() repaints after each loading step.
     */
    private boolean showDebugText = false;
    /**
     * Highest bobOffset reached by the bobbing arrows in the wheel, sound prompt and options
     * states. loadConfig lowers it to 5 for screens narrower than 170 pixels.
     */
    private int bobLimit = 10;

    /**
     * Whether frameImage is drawn over the scene image. It is cleared whenever a new scene image
     * loads for a 'D', 'C' or 'R' scene, and set again only when an overlay image loads.
     */
    private boolean hasOverlay = false;
    /**
     * Interface strings, grouped by the first digit of each language-file line. Group 0 holds the
     * two loading-screen texts, 1 the wheel labels, 2 the option rows, 3 the two page texts and 4
     * the three hints; loadLanguage fixes the group sizes.
     */
    private static String[][] menuText = new String[5][];

    /**
     * Progress message, drawn only when showDebugText is set.
     */
    private String statusText = "";
    /**
     * One array of wrapped lines per line of the scenario text file, indexed by the numbers in
     * textIndices. A text whose first line equals "(-) " is skipped rather than shown.
     */
    private static String[][] scenarioText;
    /**
     * Entry 0 holds the scene count as a string. Entries 1 up to that count hold each scene's raw
     * '_'-separated field list, looked up by sceneIndex.
     */
    private static String[] sceneNames;
    /**
     * Per-scene counter, sized like sceneNames and zeroed at each new game. A scene's counter goes
     * from 0 to 1 on its first visit, and confirming option k in a non-'V' scene adds k. 'R'
     * scenes read the counter of scene frameId to pick their option, and 'V' scenes use their own
     * counter to cycle options.
     */
    private static int[] sceneCounters;
    /**
     * The three hint texts from menuText group 4, wrapped once in state 1. Entry 0 is shown over
     * the first scene, entry 1 over the first multi-option choice and entry 2 before an 'A' scene
     * starts.
     */
    private static String[][] hints = new String[3][];
    /**
     * Icon sheet with two rows of square icons, so iconSize is half its height. Column n holds
     * icon id n; row 1 is drawn for every wheel slot, and row 0 is drawn again over the centre
     * slot.
     */
    private static Image iconsImage;
    /**
     * Strip of square speaker faces, one column of faceHeight pixels per letter starting from 'A'.
     */
    private static Image facesImage;
    /**
     * Translucent panel image, loaded only when transMode stays 1.
     */
    private Image transImage = null;
    /**
     * Backdrop image: the logo during state 0, title.png on menus, and photo.png during play when
     * showBackground is 1.
     */
    private static Image titleImage;
    /**
     * Scene image loaded from /obr<letter>.png and drawn centred. It is kept across scenes that
     * share the same letter.
     */
    private static Image objectImage;
    /**
     * Overlay drawn centred over the scene, loaded from /<number>.png. Half its width sets
     * frameHalfWidth, the reach of the aiming markers.
     */
    private Image frameImage = null;
    private Image backImage;
    /**
     * Stream opened by readText and consumed by readChars, which reads it through this field
     * rather than through a parameter.
     */
    private InputStream is = null;
    private int faceHeight = 0;
    /**
     * Used by two states. In state 1 it flips every 500 ms to blink the prompt. In states 5 and 6,
     * true means the page text still has to be wrapped into sceneFields on the next run() pass.
     */
    private boolean blinkOn = true;
    /**
     * Whether the page states draw the upward scroll arrow. It is set after scrolling down and
     * cleared when the offset returns to 0 or the page is closed by fire.
     */
    private boolean showScrollArrow = true;
    /**
     * Shared animation value. In state 1 it is the loading mark (20, 50, 60, 80) and the progress
     * bar's width in pixels. In panel states it is the panel's half-height, grown or shrunk by 3
     * per step; a negative value means a closing panel has finished.
     */
    private static int progress = 20;
    /**
     * Selected options row. Row 0 is the bottom row that closes the screen, 1 is the sound switch
     * and 2 is the volume. UP raises it, DOWN lowers it, and paint moves the highlight up 1.5
     * menu-font heights per step.
     */
    private static int menuIndex = 0;
    /**
     * Pixel height of all page lines, set by paint and used by keyPressed to stop scrolling down.
     */
    private int listHeight = 0;
    /**
     * Number of pixels the page text is shifted up; it changes in steps of one text line.
     */
    private int scrollOffset = 0;
    /**
     * Sound switch shown on the sound prompt and the options screen. The options handlers set it
     * together with soundPlaying when playback starts or stops.
     */
    private static boolean optionOn = false;
    /**
     * True until the first key in a dialogue (non-'A') scene. While it is set, paint shows
     * hints[0], and that key does nothing else.
     */
    private boolean showIntro = true;
    /**
     * True until a key is pressed on a scene with several options. While it is set, that key only
     * hides hints[1].
     */
    private boolean showHint = true;
    /**
     * True until the first key in an 'A' scene. Nothing sets it back to true, so only the first
     * 'A' scene waits for a key.
     */
    private boolean waitingStart = true;
    /**
     * x position of the horizontal marker when the first shot was taken, so stage 3 keeps it drawn
     * while the vertical marker moves.
     */
    private int cursorX = 0;
    /**
     * Number of the scene to load or being played, used as an index into sceneNames and
     * sceneCounters. It starts at 1 and is set back to 1 whenever play returns to the main menu.
     */
    private static int sceneIndex = 1;
    /**
     * Most recent scene that is not of type 'V'. A target field of "%" resolves to it.
     */
    private static int lastScene = 0;
    /**
     * Image letter of the current scene and of the last loaded image. State 8 reloads objectImage
     * only when they differ, and the letter '%' keeps the current image.
     */
    private static char imageLetter = 'B';
    private static char lastImageLetter = 'D';
    /**
     * Scene type letter from field 2. 'D', 'C' and 'G' let the player cycle options; 'C' and 'A'
     * load an overlay; 'R' routes by a stored counter; 'V' cycles options by visits; 'A' is the
     * aiming scene; 'F' opens the end screen on confirm.
     */
    private static char sceneType = 'D';
    /**
     * Field 3. For 'C' scenes it is the overlay image number; for 'R' scenes it is the scene whose
     * counter selects the option.
     */
    private static int frameId;
    /**
     * Number of options in the scene, from field 4. Each option uses two answerChars entries, one
     * targetScenes entry and two textIndices entries, so with these array sizes at most five
     * options fit.
     */
    private static int optionCount = 1;
    /**
     * Speaker letter per text, two per option: [2k] for the choice text and [2k+1] for the reply.
     * '@' means no face and the plain buttonColor.
     */
    private static char[] answerChars = new char[10];
    /**
     * Scene to load for each option. When a reply is confirmed, a target of 0 opens the end screen
     * instead of loading a scene.
     */
    private static int[] targetScenes = new int[5];
    /**
     * Scenario text number per option, two per option, read at 2 * selectedOption + selectedSub.
     * For example, option 1 after confirming reads index 3.
     */
    private static int[] textIndices = new int[10];
    private int iconSize = 0;
    /**
     * When true, run() parses scene sceneIndex on its next pass, and paint draws nothing in state
     * 8. keyPressed also ignores state-8 keys until it clears.
     */
    private boolean needsReload = true;
    /**
     * Reused buffer. It holds the '_' fields of the scene being loaded in state 8 and the wrapped
     * lines of a page in states 5 and 6. State 8 reads it only while reloading, so the page states
     * can overwrite it in the middle of a game.
     */
    private static String[] sceneFields = new String[40];
    /**
     * Chosen option (0-based); selectedSub is 1 once its reply is showing and 0 while the choice
     * text is showing.
     */
    private int selectedOption = 0;
    private int selectedSub = 0;
    /**
     * Height in pixels of the text in the bottom dialog box: text-font height times the number of
     * wrapped lines.
     */
    private int textHeight = 0;
    /**
     * Animation counter. It runs 0 to 5 for the bobbing option arrows and colour pulse, and 0 to
     * twice frameHalfWidth for the aiming marker.
     */
    private int animCounter = 0;
    /**
     * Progress through an 'A' scene. Stages 0 and 1 show its first two texts, 2 moves the
     * horizontal marker, 3 moves the vertical marker, and 4 and 5 show result texts. At 6 or more,
     * run() leaves for targetScenes[0] after two hits or targetScenes[1] otherwise.
     */
    private static int shotStage = 0;
    /**
     * Whether each of the two shots landed within one text-font height of the screen centre. The
     * second shot counts only after the first has hit.
     */
    private boolean firstHit = false;
    private boolean secondHit = false;
    /**
     * Set while a panel opens or closes. keyPressed ignores every key then, so no state change can
     * begin mid-animation.
     */
    private boolean animating = false;
    /**
     * Whether music is playing, as tracked by the sound handlers. The exit path after the loop
     * checks gameMode rather than this flag.
     */
    public static boolean soundPlaying = false;
    /**
     * Half the overlay width. The aiming markers travel from centre - frameHalfWidth over twice
     * this many pixels.
     */
    private int frameHalfWidth = 0;
    /**
     * True during play. Panels then draw the scene as their backdrop, and pages and options return
     * to the in-game wheel (state 3) instead of the main wheel (state 2).
     */
    private boolean useGameBackground = false;
    /**
     * Direction and size of the bob for arrows and highlights. bobUp also drives the ping-pong of
     * the marker and the option arrows in state 8.
     */
    private boolean bobUp = true;
    private int bobOffset = 0;
    /**
     * Panel direction: true grows it toward full size, false shrinks it. Once the half-height
     * drops below 0, run() acts on the current selection. Fire keys toggle it.
     */
    private boolean scrollIn = true;
    /**
     * isSpinning blocks new spins and fire while a wheel rotates. spinRight and spinLeft choose
     * the slide direction and are cleared when the rotation lands.
     */
    private boolean isSpinning = false;
    private boolean spinRight = false;
    private boolean spinLeft = false;
    /**
     * Icon ids on the three wheels, left to right; slot 2 is the centre and holds the selected
     * item. A is the main menu, B the in-game menu and C the language list.
     */
    private int[] wheelOrderA = {3, 1, 0, 4, 2};
    private int[] wheelOrderB = {3, 5, 6, 4, 2};
    private int[] wheelOrderC = {12, 13, 9, 10, 11};
    /**
     * Scratch array used to rotate a wheel order by one slot.
     */
    private int[] wheelTemp = {0, 1, 2, 3, 4};
    /**
     * Gap in pixels between wheel icons. The initializer uses the default width. States 2 and 9
     * recompute it as (screenWidth - 3 * iconSize) / 3, for example (240 - 96) / 3 = 48, and state
     * 3 uses the value state 2 left.
     */
    private int wheelRadius = (screenWidth << 1) / 5;
    /**
     * Slide of all wheel icons during a rotation. It moves toward plus or minus one slot
     * (wheelRadius + iconSize); then the order array is rotated and the slide resets to 0.
     */
    private int wheelOffset = 0;
    /**
     * Loop counter field, used by the wheel drawing in paint and by the wheel rotations in run().
     */
    private int loopIndex = 0;
    /**
     * Target half-height of the page and end panels. A value of 0 makes states 5 and 6 compute it
     * again on their next pass.
     */
    private int scrollLimit = 0;
    /**
     * Half the height of a wheel panel's content, used to place icons and labels around the centre
     * line.
     */
    private int iconYOffset = 0;
    /**
     * Current screen, 0 to 10, read by run(), paint and both input handlers.
     */
    private int state = 0;

    /**
     * Resets the static menu fields, because static fields outlive any single canvas instance, and
     * turns on full-screen mode. It then loads the logo that state 0 shows and reads the
     * configuration.
     */
    public GameCanvas(game midlet) {
        this.game = midlet;
        progress = 20;
        menuIndex = 0;
        optionOn = false;
        this.setFullScreenMode(true);

        try {
            // If this fails, titleImage keeps its previous value (null on first start), and only
            // the status text records the failure.
            GameCanvas.titleImage = Image.createImage("/logo.png");
            this.statusText = "zaladowano logo";
        } catch (IOException e) {
            e.printStackTrace();
            this.statusText = "nie zaladowano logo";
        }
        // Config is read here, before run() can be called on this instance, because the first pass
        // of run() reads showDebugText, transMode and useBackImage.
        loadConfig();
        statusText = "zaladowano konfiguracje";
    }

    /**
     * Reads /config.txt and keeps the text after the first '=' of each line longer than four
     * characters. Kept values are assigned purely by order, so entry 0 is the first such line; for
     * example, "width=240" yields "240". A line with no '=' is kept whole, because indexOf returns
     * -1 and the substring starts at 0. Shorter lines, including blank ones, are skipped and do
     * not use up a position.
     */
    private void loadConfig() {
        int i = 0;
        String configTxt = "";
        String justOneLine = "";

        // Exactly 26 settings are read by position. A 27th qualifying line throws
        // ArrayIndexOutOfBoundsException, and fewer lines leave nulls that make the matching
        // parseInt throw.
        String[] settingsArray = new String[26];
        try {
            // If the resource read fails, configTxt stays empty and the first parseInt fails on a
            // null entry.
            configTxt = this.readText("/config.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Lines are built one character at a time and flushed at each '\n'. readText guarantees a
        // final '\n', so the last line is not lost, and '\r' is dropped so CRLF line ends do not
        // leak into values.
        for (int j = 0; j < configTxt.length(); ++j) {
            if (configTxt.charAt(j) == '\n') {
                if (justOneLine.length() > 4) {
                    settingsArray[i] = justOneLine.substring(justOneLine.indexOf("=") + 1);
                    System.out.println(justOneLine);
                    ++i;
                }
                justOneLine = "";
                continue;
            }
            if (configTxt.charAt(j) != '\r') {
                justOneLine = new StringBuffer().append(justOneLine).append(configTxt.charAt(j)).toString();
            }
        }
        phoneModel = settingsArray[0];
        language = settingsArray[1];
        screenWidth = Integer.parseInt(settingsArray[2]);
        screenHeight = Integer.parseInt(settingsArray[3]);
        frameDelay = Integer.parseInt(settingsArray[4]);
        animDelay = Integer.parseInt(settingsArray[5]);
        animSpeed = Integer.parseInt(settingsArray[6]);
        // Colours use radix 16; for example, "FFFFFF" parses to 16777215, which is white for
        // Graphics.setColor(int).
        lineColor = Integer.parseInt(settingsArray[7], 16);
        backColor = Integer.parseInt(settingsArray[8], 16);
        selectedColor = Integer.parseInt(settingsArray[9], 16);
        normalColor = Integer.parseInt(settingsArray[10], 16);
        buttonColor = Integer.parseInt(settingsArray[11], 16);
        recordColor = Integer.parseInt(settingsArray[12], 16);
        markerColor = Integer.parseInt(settingsArray[13], 16);
        // parsed only to validate the entry; the value is not used
        Integer.parseInt(settingsArray[14]);
        // State 1 reads this to decide whether to create a SoundPlayer, and keyPressed reads it to
        // decide whether to show the sound prompt.
        gameMode = Integer.parseInt(settingsArray[15]);
        transMode = Integer.parseInt(settingsArray[16]);
        answerFlags = settingsArray[17];
        showBackground = Integer.parseInt(settingsArray[18]);
        useBackImage  = Integer.parseInt(settingsArray[19]);
        languageNames = new String[5];
        languageNames[0] = settingsArray[20];
        languageNames[1] = settingsArray[21];
        languageNames[2] = settingsArray[22];
        languageNames[3] = settingsArray[23];
        languageNames[4] = settingsArray[24];
        // Only the exact value "1" enables debug text.
        if (settingsArray[25].compareTo("1") == 0) {
            showDebugText = true;
        } else {
            showDebugText = false;
        }
        // On narrow screens the arrows bob half as far.
        if (this.screenWidth < 170) {
            this.bobLimit = 5;
        }
        System.gc();
    }

    // Draws a filled triangle pointing left (1), right (2), down (3) or up (4).
    private static void drawArrow(Graphics g, int color, int size, int x, int y, int direction) {
        // Saves and restores the caller's colour. Each loop step paints one 1-pixel column or row;
        // with size 3, direction 1 paints columns of height 1, 3 and 5 going right from x, so the
        // tip is at (x, y). A direction other than 1 to 4 draws nothing.
        int oldColor = g.getColor();
        g.setColor(color);
        switch (direction) {
            case 1: {
                for (int i = 0; i < size; ++i) {
                    g.fillRect(x + i, y - i, 1, 1 + (i << 1));
                }
                break;
            }
            case 2: {
                // For size 3 the columns shrink 5, 3, 1, so the tip is at x + size - 1.
                for (int i = 0; i < size; ++i) {
                    g.fillRect(x + i, y - size + i + 1, 1, 2 * (size - i) - 1);
                }
                break;
            }
            case 3: {
                // Rows shrink going down, each starting one pixel further right, so the tip is at
                // (x + size - 1, y + size - 1).
                for (int i = 0; i < size; ++i) {
                    g.fillRect(x + i, y + i, 2 * (size - i) - 1, 1);
                }
                break;
            }
            case 4: {
                // Rows grow going down from a single pixel at x + size, so the tip points up.
                for (int i = 0; i < size; ++i) {
                    g.fillRect(x + size - i, y + i, i * 2 + 1, 1);
                }
                break;
            }
        }
        g.setColor(oldColor);
    }

    /**
     * Draws the screen for the current state from the shared fields. Besides drawing, it only
     * changes the layout fields iconYOffset, listHeight, textHeight and loopIndex. Panel states
     * draw their backdrop first; then, only while progress is above 0, they clip to a band 2 *
     * progress tall centred vertically and draw the panel inside it, so an opening panel is
     * revealed from the middle outward.
     */
    protected final void paint(Graphics graphics) {
        switch (this.state) {
            case 0: {
                // Anchor 3 is HCENTER | VCENTER, so the logo is centred; anchor 0 elsewhere counts
                // as TOP | LEFT.
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.setColor(0, 0, 0);
                graphics.drawImage(GameCanvas.titleImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                break;
            }
            case 1: {
                if (GameCanvas.titleImage != null) {
                    graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                }
                graphics.setColor(255, 255, 255);
                if (this.showDebugText) {
                    graphics.drawString(this.statusText, 5, 5, 0);
                }
                // Of the marks 20, 50, 60 and 80 that run() sets, only 60 falls strictly inside
                // this range, so the bar shows with 60 of its 80 inner pixels filled.
                if (GameCanvas.progress > 50 && GameCanvas.progress < 80) {
                    TextRenderer.drawText(graphics, GameCanvas.menuText[0][0], TextRenderer.hintFont, TextRenderer.hintFontMetrics, this.screenWidth / 2, this.screenHeight / 2, 0, false, true);
                    graphics.drawRect(this.screenWidth / 2 - 42, this.screenHeight / 2 + TextRenderer.textFontHeight + 2, 82, 6);
                    graphics.setColor(0, 0, 0);
                    graphics.drawRect(this.screenWidth / 2 - 41, this.screenHeight / 2 + TextRenderer.textFontHeight + 3, 80, 4);
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(this.screenWidth / 2 - 40, this.screenHeight / 2 + TextRenderer.textFontHeight + 4, GameCanvas.progress, 3);
                }
                // After loading sets progress to 80, the prompt text blinks: it is drawn only on
                // passes where blinkOn is true.
                if (GameCanvas.progress > 75 && this.blinkOn) {
                    TextRenderer.drawWrappedText(graphics, TextRenderer.hintFont, TextRenderer.hintFontHeight, TextRenderer.hintFontMetrics, GameCanvas.menuText[0][1], this.screenWidth / 2, this.screenHeight / 2, 0, this.screenWidth - 40, false, true);
                    break;
                }
                break;
            }
            case 2: {
                graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                if (GameCanvas.progress <= 0) break;
                graphics.setColor(255, 255, 255);
                // run() opens the panel to this same half-height, so the icon, the label and 10
                // pixels of padding fill the open band exactly.
                this.iconYOffset = (this.iconSize + TextRenderer.menuFontHeight + 10) / 2;
                // The clip limits all later drawing to the panel band until paint returns.
                graphics.setClip(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                if (this.transMode == 1) {
                    graphics.drawImage(this.transImage, 0, 0, 0);
                } else {
                    graphics.setColor(this.backColor);
                    graphics.fillRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                }
                graphics.setColor(0, 0, 0);
                graphics.drawRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth - 1, 2 * GameCanvas.progress - 1);
                this.loopIndex = 0;
                while (this.loopIndex < 5) {
                    // Slot i sits at centre - iconSize/2 + (i - 2) * (wheelRadius + iconSize) +
                    // wheelOffset, so slot 2 is centred. With width 240, iconSize 32 and
                    // wheelRadius 48, the slots start at x = -56, 24, 104, 184 and 264, so the two
                    // outer slots are partly off screen.
                    graphics.drawRegion(iconsImage, this.wheelOrderA[this.loopIndex] * this.iconSize, this.iconSize, this.iconSize, this.iconSize, 0, this.screenWidth / 2 - this.iconSize / 2 - 2 * this.iconSize - 2 * this.wheelRadius + this.loopIndex * this.wheelRadius + this.loopIndex * this.iconSize + this.wheelOffset, this.screenHeight / 2 - this.iconYOffset + 3, 0);
                    ++this.loopIndex;
                }
                // The centre icon is drawn again from row 0 of the sheet, over its row-1 copy, to
                // mark it as the selection.
                graphics.drawRegion(iconsImage, this.wheelOrderA[2] * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth / 2 - this.iconSize / 2 + this.wheelOffset, this.screenHeight / 2 - this.iconYOffset + 3, 0);
                // The left and right arrows move inward by bobOffset pixels as they bob.
                GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.menuFontHeight / 2 - 2, 2 + this.bobOffset, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize + TextRenderer.menuFontHeight / 2, 1);
                GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.menuFontHeight / 2 - 2, this.screenWidth - TextRenderer.menuFontHeight / 2 - 2 - this.bobOffset, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize + TextRenderer.menuFontHeight / 2, 2);
                // The label is chosen by the centre icon id. Ids 0, 1 and 4 use the same index in
                // menuText[1], while ids 2 and 3 use indices 3 and 2. An id outside 0 to 4 draws
                // no label.
                if (this.wheelOrderA[2] == 0) {
                    TextRenderer.drawText(graphics, GameCanvas.menuText[1][0], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                    break;
                }
                if (this.wheelOrderA[2] == 4) {
                    TextRenderer.drawText(graphics, GameCanvas.menuText[1][4], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                    break;
                }
                if (this.wheelOrderA[2] == 2) {
                    TextRenderer.drawText(graphics, GameCanvas.menuText[1][3], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                    break;
                }
                if (this.wheelOrderA[2] == 3) {
                    TextRenderer.drawText(graphics, GameCanvas.menuText[1][2], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                    break;
                }
                if (this.wheelOrderA[2] != 1) break;
                TextRenderer.drawText(graphics, GameCanvas.menuText[1][1], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                break;
            }
            case 3: {
                // The in-game wheel shows the scene image behind it rather than the title image.
                if (GameCanvas.titleImage != null && this.showBackground == 1) {
                    graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                }
                if (GameCanvas.objectImage != null) {
                    graphics.drawImage(GameCanvas.objectImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                }
                if (GameCanvas.progress <= 0) break;
                this.iconYOffset = (this.iconSize + 10 + TextRenderer.menuFontHeight) / 2;
                graphics.setClip(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                if (this.transMode == 1) {
                    graphics.drawImage(this.transImage, 0, 0, 0);
                } else {
                    graphics.setColor(this.backColor);
                    graphics.fillRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                }
                graphics.setColor(0, 0, 0);
                graphics.drawRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth - 1, 2 * GameCanvas.progress - 1);
                this.loopIndex = 0;
                while (this.loopIndex < 5) {
                    graphics.drawRegion(iconsImage, this.wheelOrderB[this.loopIndex] * this.iconSize, this.iconSize, this.iconSize, this.iconSize, 0, this.screenWidth / 2 - this.iconSize / 2 - 2 * this.iconSize - 2 * this.wheelRadius + this.loopIndex * this.wheelRadius + this.loopIndex * this.iconSize + this.wheelOffset, this.screenHeight / 2 - this.iconYOffset + 3, 0);
                    ++this.loopIndex;
                }
                graphics.drawRegion(iconsImage, this.wheelOrderB[2] * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth / 2 - this.iconSize / 2 + this.wheelOffset, this.screenHeight / 2 - this.iconYOffset + 3, 0);
                GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.menuFontHeight / 2 - 2, 2 + this.bobOffset, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize + TextRenderer.menuFontHeight / 2, 1);
                GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.menuFontHeight / 2 - 2, this.screenWidth - TextRenderer.menuFontHeight / 2 - 2 - this.bobOffset, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize + TextRenderer.menuFontHeight / 2, 2);
                // Ids 5 and 6 map to labels 6 and 5, and ids 2, 3 and 4 reuse the main wheel's
                // labels, so both wheels share the page and options entries.
                if (this.wheelOrderB[2] == 5) {
                    TextRenderer.drawText(graphics, GameCanvas.menuText[1][6], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                    break;
                }
                if (this.wheelOrderB[2] == 4) {
                    TextRenderer.drawText(graphics, GameCanvas.menuText[1][4], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                    break;
                }
                if (this.wheelOrderB[2] == 2) {
                    TextRenderer.drawText(graphics, GameCanvas.menuText[1][3], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                    break;
                }
                if (this.wheelOrderB[2] == 3) {
                    TextRenderer.drawText(graphics, GameCanvas.menuText[1][2], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                    break;
                }
                if (this.wheelOrderB[2] != 6) break;
                TextRenderer.drawText(graphics, GameCanvas.menuText[1][5], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                break;
            }
            case 4: {
                graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                this.iconYOffset = (this.iconSize + TextRenderer.menuFontHeight + 10) / 2;
                if (GameCanvas.progress <= 0) break;
                graphics.setClip(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                if (this.transMode == 1) {
                    graphics.drawImage(this.transImage, 0, 0, 0);
                } else {
                    graphics.setColor(this.backColor);
                    graphics.fillRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                }
                graphics.setColor(0, 0, 0);
                if (this.showDebugText) {
                    graphics.drawString(this.statusText, 5, 5, 0);
                }
                graphics.drawRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth - 1, 2 * GameCanvas.progress - 1);
                // The sound prompt shows icon column 7 with menuText[2][2] when the switch is on,
                // and column 8 with menuText[2][3] when it is off.
                if (optionOn) {
                    graphics.drawRegion(iconsImage, 7 * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth / 2 - this.iconSize / 2, this.screenHeight / 2 - this.iconYOffset + 3, 0);
                    TextRenderer.drawText(graphics, GameCanvas.menuText[2][2], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                } else {
                    graphics.drawRegion(iconsImage, 8 * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth / 2 - this.iconSize / 2, this.screenHeight / 2 - this.iconYOffset + 3, 0);
                    TextRenderer.drawText(graphics, GameCanvas.menuText[2][3], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                }
                graphics.setColor(0, 0, 0);
                GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.menuFontHeight / 2 - 2, 2 + this.bobOffset, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize + TextRenderer.menuFontHeight / 2, 1);
                GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.menuFontHeight / 2 - 2, this.screenWidth - TextRenderer.menuFontHeight / 2 - 2 - this.bobOffset, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize + TextRenderer.menuFontHeight / 2, 2);
                break;
            }
            case 5: {
                // Pages opened during play keep the scene as their backdrop; pages opened from the
                // menu use the title image.
                if (this.useGameBackground) {
                    if (GameCanvas.titleImage != null && this.showBackground == 1) {
                        graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                    }
                    if (GameCanvas.objectImage != null) {
                        graphics.drawImage(GameCanvas.objectImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                    }
                } else {
                    graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                }
                if (GameCanvas.progress <= 0) break;
                graphics.setClip(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                if (this.transMode == 1) {
                    graphics.drawImage(this.transImage, 0, 0, 0);
                } else {
                    graphics.setColor(this.backColor);
                    graphics.fillRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                }
                // The text starts scrollLimit above the centre and moves up by scrollOffset, so
                // the clip band shows a window onto the wrapped lines.
                this.listHeight = GameCanvas.sceneFields.length * TextRenderer.textFontHeight;
                TextRenderer.drawLines(graphics, GameCanvas.sceneFields, GameCanvas.sceneFields.length, TextRenderer.textFont, TextRenderer.textFontHeight, TextRenderer.textFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.scrollLimit + 3 - this.scrollOffset, 1, true, false);
                graphics.setColor(0, 0, 0);
                graphics.drawRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth - 1, 2 * GameCanvas.progress - 1);
                // The down arrow shows while the text is taller than two thirds of the screen and
                // not yet scrolled to its end; division binds before the shift. With height 320,
                // 30 lines of 16 pixels give 480 against (320 / 3) << 1 = 212, so the arrow shows
                // while scrollOffset is below 268.
                if (this.listHeight > this.screenHeight / 3 << 1 && this.scrollOffset < this.listHeight - (this.screenHeight / 3 << 1)) {
                    GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.textFontHeight / 2 - 2, this.screenWidth - TextRenderer.textFontHeight, this.screenHeight / 2 + this.screenHeight / 3 - this.bobOffset - TextRenderer.textFontHeight / 2 - 2, 3);
                }
                // The up arrow depends on showScrollArrow, which keyPressed sets when scrolling
                // down and clears at offset 0.
                if (!this.showScrollArrow) break;
                GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.textFontHeight / 2 - 2, this.screenWidth - TextRenderer.textFontHeight, this.screenHeight / 2 - this.screenHeight / 3 + this.bobOffset + 3, 4);
                break;
            }
            case 6: {
                if (this.useGameBackground) {
                    if (GameCanvas.titleImage != null && this.showBackground == 1) {
                        graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                    }
                    if (GameCanvas.objectImage != null) {
                        graphics.drawImage(GameCanvas.objectImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                    }
                } else {
                    graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                }
                if (GameCanvas.progress <= 0) break;
                graphics.setClip(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                if (this.transMode == 1) {
                    graphics.drawImage(this.transImage, 0, 0, 0);
                } else {
                    graphics.setColor(this.backColor);
                    graphics.fillRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                }
                this.listHeight = GameCanvas.sceneFields.length * TextRenderer.textFontHeight;
                TextRenderer.drawLines(graphics, GameCanvas.sceneFields, GameCanvas.sceneFields.length, TextRenderer.textFont, TextRenderer.textFontHeight, TextRenderer.textFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.scrollLimit + 3 - this.scrollOffset, 1, true, false);
                graphics.setColor(0, 0, 0);
                graphics.drawRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth - 1, 2 * GameCanvas.progress - 1);
                if (this.listHeight > this.screenHeight / 3 << 1 && this.scrollOffset < this.listHeight - (this.screenHeight / 3 << 1)) {
                    GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.textFontHeight / 2 - 2, this.screenWidth - TextRenderer.textFontHeight, this.screenHeight / 2 + this.screenHeight / 3 - this.bobOffset - TextRenderer.textFontHeight / 2 - 2, 3);
                }
                if (!this.showScrollArrow) break;
                GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.textFontHeight / 2 - 2, this.screenWidth - TextRenderer.textFontHeight, this.screenHeight / 2 - this.screenHeight / 3 + this.bobOffset + 3, 4);
                break;
            }
            case 7: {
                if (this.useGameBackground) {
                    if (GameCanvas.titleImage != null && this.showBackground == 1) {
                        graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                    }
                    if (GameCanvas.objectImage != null) {
                        graphics.drawImage(GameCanvas.objectImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                    }
                } else {
                    graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                }
                if (GameCanvas.progress <= 0) break;
                // The options panel has a fixed half-height of 2.5 menu-font heights, enough for
                // its three rows.
                this.iconYOffset = 5 * TextRenderer.menuFontHeight / 2;
                graphics.setClip(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                if (this.transMode == 1) {
                    graphics.drawImage(this.transImage, 0, 0, 0);
                } else {
                    graphics.setColor(this.backColor);
                    graphics.fillRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                }
                graphics.setColor(0, 0, 0);
                graphics.drawRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.drawRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth - 1, 2 * GameCanvas.progress - 1);
                // The top row shows the volume after its label, the middle row shows the sound
                // switch, and the bottom row shows menuText[2][1].
                TextRenderer.drawText(graphics, new StringBuffer().append(GameCanvas.menuText[2][0]).append(" ").append(Integer.toString(SoundPlayer.volume)).toString(), TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - 2 * TextRenderer.menuFontHeight, 1, true, true);
                TextRenderer.drawText(graphics, GameCanvas.menuText[2][1], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 + TextRenderer.menuFontHeight, 1, true, true);
                if (GameCanvas.optionOn) {
                    TextRenderer.drawText(graphics, GameCanvas.menuText[2][2], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - TextRenderer.menuFontHeight / 2, 1, true, true);
                } else {
                    TextRenderer.drawText(graphics, GameCanvas.menuText[2][3], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - TextRenderer.menuFontHeight / 2, 1, true, true);
                }
                // The highlight's grey level follows bobOffset, so it pulses; for example, 10
                // gives (200, 200, 200). Its y moves up 1.5 menu-font heights per menuIndex step
                // to match the rows, so index 0 frames the bottom row and index 2 the top.
                graphics.setColor(this.bobOffset * 20, this.bobOffset * 20, this.bobOffset * 20);
                graphics.drawRect(5, this.screenHeight / 2 + TextRenderer.menuFontHeight - 2 - GameCanvas.menuIndex * (TextRenderer.menuFontHeight + TextRenderer.menuFontHeight / 2), this.screenWidth - 10, TextRenderer.menuFontHeight + 4);
                graphics.drawRect(4, this.screenHeight / 2 + TextRenderer.menuFontHeight - 1 - GameCanvas.menuIndex * (TextRenderer.menuFontHeight + TextRenderer.menuFontHeight / 2), this.screenWidth - 8, TextRenderer.menuFontHeight + 4);
                // Side arrows appear only on the sound and volume rows, the rows that respond to
                // left and right.
                if (GameCanvas.menuIndex > 0) {
                    GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.menuFontHeight / 2 - 2, this.bobOffset + 5, this.screenHeight / 2 + TextRenderer.menuFontHeight + TextRenderer.menuFontHeight / 2 - GameCanvas.menuIndex * (TextRenderer.menuFontHeight + TextRenderer.menuFontHeight / 2), 1);
                    GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.menuFontHeight / 2 - 2, this.screenWidth - this.bobOffset - 15, this.screenHeight / 2 + TextRenderer.menuFontHeight + TextRenderer.menuFontHeight / 2 - GameCanvas.menuIndex * (TextRenderer.menuFontHeight + TextRenderer.menuFontHeight / 2), 2);
                    break;
                }
                break;
            }
            case 8: {
                // Nothing is drawn while the scene is being parsed, so half-loaded fields are
                // never read here.
                if (this.needsReload) break;
                // Dialogue scenes (every type except 'A') draw the backdrop, the scene image, the
                // optional back image and the overlay, then the dialog box for the current text at
                // the bottom.
                if (GameCanvas.sceneType != 'A') {
                    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                    if (GameCanvas.titleImage != null && this.showBackground == 1) {
                        graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                    }
                    if (GameCanvas.objectImage != null) {
                        graphics.drawImage(GameCanvas.objectImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                    }
                    if (this.useBackImage == 1) {
                        graphics.drawImage(this.backImage, this.screenWidth - this.backImage.getWidth(), 0, 0);
                    }
                    if (this.hasOverlay) {
                        graphics.drawImage(this.frameImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                    }
                    if (this.showDebugText) {
                        graphics.drawString(this.statusText, 5, 5, 0);
                    }
                    // The box height comes from the number of wrapped lines in the text at 2 *
                    // selectedOption + selectedSub.
                    this.textHeight = TextRenderer.textFontHeight * GameCanvas.scenarioText[GameCanvas.textIndices[2 * this.selectedOption + this.selectedSub]].length;
                    graphics.setColor(buttonColor);
                    // The box colour is buttonColor for '@'; otherwise it is selectedColor or
                    // normalColor, chosen by the speaker's answerFlags entry.
                    if (answerChars[2 * this.selectedOption + this.selectedSub] != '@' ) {
                        if (this.answerFlags.charAt(GameCanvas.answerChars[2 * this.selectedOption + this.selectedSub] - 65) == '1') {
                            graphics.setColor(this.selectedColor);
                        } else {
                             graphics.setColor(normalColor);
                        }
                    }
                    // While the player is choosing among several options, the box colour pulses
                    // with animCounter instead. A '1' flag goes from (204, 204, 204) at 0 to (154,
                    // 154, 219) at 5; any other flag goes to (217, 154, 154).
                    if (GameCanvas.optionCount > 1 && this.selectedSub == 0 && answerChars[2 * this.selectedOption + this.selectedSub] != '@' ) {
                        if (this.answerFlags.charAt(GameCanvas.answerChars[2 * this.selectedOption + this.selectedSub] - 65) == '1') {
                            graphics.setColor(204 - 10 * animCounter, 204 - 10 * animCounter, 204 + 3 * animCounter);
                        } else {
                            graphics.setColor(202 + 3 * animCounter, 204 - 10 * animCounter, 204 - 10 * animCounter);
                        }
                    }
                    graphics.fillRoundRect(0, this.screenHeight - (this.textHeight + 4), this.screenWidth - 1, this.textHeight + 2, 10, 10);
                    graphics.setColor(0, 0, 0);
                    graphics.drawRoundRect(0, this.screenHeight - (this.textHeight + 4), this.screenWidth - 1, this.textHeight + 2, 10, 10);
                    // The first dialogue scene shows hints[0] until a key clears showIntro.
                    if (this.showIntro) {
                        TextRenderer.drawLines(graphics, GameCanvas.hints[0], GameCanvas.hints[0].length, TextRenderer.hintFont, TextRenderer.hintFontHeight, TextRenderer.hintFontMetrics, this.screenWidth / 2, this.screenHeight / 2, 0, true, true);
                    }
                    TextRenderer.drawLines(graphics, GameCanvas.scenarioText[GameCanvas.textIndices[2 * this.selectedOption + this.selectedSub]], GameCanvas.scenarioText[GameCanvas.textIndices[2 * this.selectedOption + this.selectedSub]].length, TextRenderer.textFont, TextRenderer.textFontHeight, TextRenderer.textFontMetrics, this.screenWidth / 2, this.screenHeight - this.textHeight - 2, 1, true, false);
                    // The cycling arrows and hints[1] appear only while choosing among options in
                    // 'D', 'C' and 'G' scenes, the types whose left and right keys change the
                    // option.
                    if (GameCanvas.optionCount > 1 && this.selectedSub == 0 && (GameCanvas.sceneType == 'D' || GameCanvas.sceneType == 'C' || GameCanvas.sceneType == 'G')) {
                        if (this.showHint) {
                            TextRenderer.drawLines(graphics, GameCanvas.hints[1], GameCanvas.hints[1].length, TextRenderer.hintFont, TextRenderer.hintFontHeight, TextRenderer.hintFontMetrics, this.screenWidth / 2, this.screenHeight / 2, 0, true, true);
                        }
                        GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.textFontHeight / 2 - 2, 2 + this.animCounter, this.screenHeight - this.textHeight / 2 - 2, 1);
                        GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.textFontHeight / 2 - 2, this.screenWidth - 13 - this.animCounter, this.screenHeight - this.textHeight / 2 - 2, 2);
                    }
                    if (answerChars[2 * this.selectedOption + this.selectedSub] == '@' ) break;
                    // The face column is letter - 'A'; for example, 'C' starts at x = 2 *
                    // faceHeight in the strip. The face is drawn on the left, just above the box.
                    graphics.drawRegion(facesImage, (answerChars[2 * selectedOption + selectedSub] - 65) * faceHeight, 0, this.faceHeight, this.faceHeight, 0, 3, this.screenHeight - (this.textHeight + 4) - 1 - this.faceHeight, 0);
                    break;
                }
                // An 'A' scene first shows hints[2] over its images until a key clears
                // waitingStart.
                if (this.waitingStart) {
                    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                    if (GameCanvas.titleImage != null && this.showBackground == 1) {
                        graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                    }
                    if (GameCanvas.objectImage != null) {
                        graphics.drawImage(GameCanvas.objectImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                    }
                    if (this.hasOverlay) {
                        graphics.drawImage(this.frameImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                    }
                    TextRenderer.drawLines(graphics, GameCanvas.hints[2], GameCanvas.hints[2].length, TextRenderer.hintFont, TextRenderer.hintFontHeight, TextRenderer.hintFontMetrics, this.screenWidth / 2, this.screenHeight / 2, 0, true, true);
                    break;
                }
                // At stage 6 or more nothing is drawn; run() moves on to the next scene on its
                // next pass.
                if (GameCanvas.shotStage >= 6) break;
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                if (GameCanvas.titleImage != null && this.showBackground == 1) {
                    graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                }
                if (GameCanvas.objectImage != null) {
                    graphics.drawImage(GameCanvas.objectImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                }
                if (this.hasOverlay) {
                    graphics.drawImage(this.frameImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                }
                // Aiming stages 2 and 3 draw the crosshair: two centred squares one and two
                // text-font heights wide, dashes every 7 pixels out to frameHalfWidth - 10 along
                // both axes, and a red dot with "REC" at the lower left of the frame area.
                if (GameCanvas.shotStage == 2 || GameCanvas.shotStage == 3) {
                    graphics.setColor(this.recordColor);
                    graphics.drawRect(this.screenWidth / 2 - TextRenderer.textFontHeight / 2, this.screenHeight / 2 - TextRenderer.textFontHeight / 2, TextRenderer.textFontHeight - 1, TextRenderer.textFontHeight - 1);
                    graphics.drawRect(this.screenWidth / 2 - TextRenderer.textFontHeight, this.screenHeight / 2 - TextRenderer.textFontHeight, 2 * TextRenderer.textFontHeight - 1, 2 * TextRenderer.textFontHeight - 1);
                    for (int i = 0; i < this.frameHalfWidth - 10; i += 7) {
                        graphics.fillRect(this.screenWidth / 2 + 7 + i, this.screenHeight / 2 - TextRenderer.textFontHeight / 4, 3, TextRenderer.textFontHeight / 2);
                        graphics.fillRect(this.screenWidth / 2 - 10 - i, this.screenHeight / 2 - TextRenderer.textFontHeight / 4, 3, TextRenderer.textFontHeight / 2);
                    }
                    for (int i = 0; i < this.frameHalfWidth - 10; i += 7) {
                        graphics.fillRect(this.screenWidth / 2 - TextRenderer.textFontHeight / 4, this.screenHeight / 2 + 7 + i, TextRenderer.textFontHeight / 2, 3);
                        graphics.fillRect(this.screenWidth / 2 - TextRenderer.textFontHeight / 4, this.screenHeight / 2 - 10 - i, TextRenderer.textFontHeight / 2, 3);
                    }
                    graphics.setColor(255, 0, 0);
                    graphics.fillRect(this.screenWidth / 2 - this.frameHalfWidth, this.screenHeight / 2 + this.frameHalfWidth - TextRenderer.textFontHeight, 5, 5);
                    TextRenderer.drawText(graphics, "REC", TextRenderer.textFont, TextRenderer.textFontMetrics, this.screenWidth / 2 - this.frameHalfWidth + 7, this.screenHeight / 2 + this.frameHalfWidth - TextRenderer.textFontHeight, 1, true, false);
                    graphics.setColor(this.markerColor);
                    // Stage 2 moves a horizontal marker from centre - frameHalfWidth by
                    // animCounter. Stage 3 leaves that marker at cursorX and moves a vertical
                    // marker down in the same way.
                    if (GameCanvas.shotStage == 2) {
                        graphics.fillRect(this.screenWidth / 2 - this.frameHalfWidth + this.animCounter, this.screenHeight / 2 - TextRenderer.textFontHeight / 4, 3, TextRenderer.textFontHeight / 2);
                    } else {
                        graphics.fillRect(this.cursorX, this.screenHeight / 2 - TextRenderer.textFontHeight / 4, 3, TextRenderer.textFontHeight / 2);
                        graphics.fillRect(this.screenWidth / 2 - TextRenderer.textFontHeight / 4, this.screenHeight / 2 - this.frameHalfWidth + this.animCounter, TextRenderer.textFontHeight / 2, 3);
                    }
                }
                // Non-aiming stages show a dialog box whose text and face come from index
                // shotStage.
                if (GameCanvas.shotStage < 2 || GameCanvas.shotStage > 3) {
                    this.textHeight = TextRenderer.textFontHeight * GameCanvas.scenarioText[GameCanvas.textIndices[2 * this.selectedOption + this.selectedSub]].length;
                    graphics.setColor(buttonColor);
                    if (answerChars[2 * this.selectedOption + this.selectedSub] != '@' ) {
                        if (this.answerFlags.charAt(GameCanvas.answerChars[2 * this.selectedOption + this.selectedSub] - 65) == '1') {
                            graphics.setColor(this.selectedColor);
                        } else {
                             graphics.setColor(normalColor);
                        }
                    }
                    graphics.fillRoundRect(0, this.screenHeight - (this.textHeight + 4), this.screenWidth - 1, this.textHeight + 2, 10, 10);
                    graphics.setColor(0, 0, 0);
                    graphics.drawRoundRect(0, this.screenHeight - (this.textHeight + 4), this.screenWidth - 1, this.textHeight + 2, 10, 10);
                    TextRenderer.drawLines(graphics, GameCanvas.scenarioText[GameCanvas.textIndices[shotStage]], GameCanvas.scenarioText[GameCanvas.textIndices[shotStage]].length, TextRenderer.textFont, TextRenderer.textFontHeight, TextRenderer.textFontMetrics, this.screenWidth / 2, this.screenHeight - this.textHeight - 2, 1, true, false);
                    if (answerChars[shotStage] == '@' ) break;
                    graphics.drawRegion(facesImage, (answerChars[shotStage] - 65) * faceHeight, 0, this.faceHeight, this.faceHeight, 0, 3, this.screenHeight - (this.textHeight + 4) - 1 - this.faceHeight, 0);
                    break;
                }
                break;
            }
            case 9: {
                // Language wheel: the same layout as the main wheel, with ids 9 to 13 labelled by
                // languageNames[0] to languageNames[4].
                graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                if (GameCanvas.progress <= 0) break;
                graphics.setColor(255, 255, 255);
                this.iconYOffset = (this.iconSize + TextRenderer.menuFontHeight + 10) / 2;
                graphics.setClip(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                if (this.transMode == 1) {
                    graphics.drawImage(this.transImage, 0, 0, 0);
                } else {
                    graphics.setColor(this.backColor);
                    graphics.fillRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                }
                graphics.setColor(0, 0, 0);
                if (this.showDebugText) {
                    graphics.drawString(this.statusText, 5, 5, 0);
                }
                graphics.drawRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth - 1, 2 * GameCanvas.progress - 1);
                this.loopIndex = 0;
                while (this.loopIndex < 5) {
                    graphics.drawRegion(iconsImage, this.wheelOrderC[this.loopIndex] * this.iconSize, this.iconSize, this.iconSize, this.iconSize, 0, this.screenWidth / 2 - this.iconSize / 2 - 2 * this.iconSize - 2 * this.wheelRadius + this.loopIndex * this.wheelRadius + this.loopIndex * this.iconSize + this.wheelOffset, this.screenHeight / 2 - this.iconYOffset + 3, 0);
                    ++this.loopIndex;
                }
                graphics.drawRegion(iconsImage, this.wheelOrderC[2] * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth / 2 - this.iconSize / 2 + this.wheelOffset, this.screenHeight / 2 - this.iconYOffset + 3, 0);
                GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.menuFontHeight / 2 - 2, 2 + this.bobOffset, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize + TextRenderer.menuFontHeight / 2, 1);
                GameCanvas.drawArrow(graphics, this.lineColor, TextRenderer.menuFontHeight / 2 - 2, this.screenWidth - TextRenderer.menuFontHeight / 2 - 2 - this.bobOffset, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize + TextRenderer.menuFontHeight / 2, 2);
                if (this.wheelOrderC[2] == 9) {
                    TextRenderer.drawText(graphics, GameCanvas.languageNames[0], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                    break;
                }
                if (this.wheelOrderC[2] == 10) {
                    TextRenderer.drawText(graphics, GameCanvas.languageNames[1], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                    break;
                }
                if (this.wheelOrderC[2] == 11) {
                    TextRenderer.drawText(graphics, GameCanvas.languageNames[2], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                    break;
                }
                if (this.wheelOrderC[2] == 12) {
                    TextRenderer.drawText(graphics, GameCanvas.languageNames[3], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                    break;
                }
                if (this.wheelOrderC[2] != 13) break;
                TextRenderer.drawText(graphics, GameCanvas.languageNames[4], TextRenderer.menuFont, TextRenderer.menuFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - this.iconYOffset + 5 + this.iconSize, 1, true, true);
                break;
            }
            case 10: {
                // End screen: the scene backdrop with a panel showing the current option's text,
                // half a line above the middle.
                if (GameCanvas.titleImage != null && this.showBackground == 1) {
                    graphics.drawImage(GameCanvas.titleImage, 0, 0, 0);
                }
                if (GameCanvas.objectImage != null) {
                    graphics.drawImage(GameCanvas.objectImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                }
                if (GameCanvas.progress <= 0) break;
                graphics.setClip(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                if (this.transMode == 1) {
                    graphics.drawImage(this.transImage, 0, 0, 0);
                } else {
                    graphics.setColor(this.backColor);
                    graphics.fillRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth, 2 * GameCanvas.progress);
                }
                graphics.setColor(0, 0, 0);
                graphics.drawRect(0, this.screenHeight / 2 - GameCanvas.progress, this.screenWidth - 1, 2 * GameCanvas.progress - 1);
                TextRenderer.drawLines(graphics, GameCanvas.scenarioText[GameCanvas.textIndices[2 * this.selectedOption + this.selectedSub]], GameCanvas.scenarioText[GameCanvas.textIndices[2 * this.selectedOption + this.selectedSub]].length, TextRenderer.textFont, TextRenderer.textFontHeight, TextRenderer.textFontMetrics, this.screenWidth / 2, this.screenHeight / 2 - TextRenderer.textFontHeight / 2, 1, true, false);
            }
        }
    }

    /**
     * Allocates the fixed-size menuText groups and fills them from /lang_<language>.txt. Each line
     * of five or more characters is read as a one-digit group, a separator, a one-digit index and
     * then the text from the fifth character; for example, "1:3:Help" stores "Help" in
     * menuText[1][3]. Shorter lines are skipped. A group or index outside the sizes allocated here
     * throws ArrayIndexOutOfBoundsException, and a non-digit throws NumberFormatException. Entries
     * missing from the file stay null.
     */
    private void loadLanguage() {
        String justOneLine;

        GameCanvas.menuText[0] = new String[2];
        GameCanvas.menuText[1] = new String[8];
        GameCanvas.menuText[2] = new String[4];
        GameCanvas.menuText[3] = new String[2];
        GameCanvas.menuText[4] = new String[3];
        String langTxt = "";
        justOneLine = "";
        // If reading fails, langTxt stays empty and every entry stays null.
        try {
            langTxt = this.readText(new StringBuffer().append("/lang_").append(language).append(".txt").toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // each line has the form "<group>:<index>:<text>"
        for (int k = 0; k < langTxt.length(); ++k) {
            if (langTxt.charAt(k) == '\n') {
                if (justOneLine.length() > 4) {
                    GameCanvas.menuText[Integer.parseInt(justOneLine.substring(0, 1))][Integer.parseInt(justOneLine.substring(2, 3))] = justOneLine.substring(4);
                }
                justOneLine = "";
                continue;
            }
            // '\r' is dropped, so CRLF files give the same keys and texts.
            if (langTxt.charAt(k) != '\r' ) {
                justOneLine = new StringBuffer().append(justOneLine).append(langTxt.charAt(k)).toString();
            }
        }
        System.gc();
    }

    /**
     * Loads the scene structure from /scenario.txt and the texts from /scenario_<language>.txt.
     * parseScenario must run first, because it allocates scenarioText with textCount + 1 slots.
     * Each text-file line is then wrapped to screenWidth - 40 pixels and stored at the next index,
     * so text number n is line n counting from 0. More lines than slots throw
     * ArrayIndexOutOfBoundsException.
     */
    private void loadScenario() {
        int lineIndex = 0;
        String justOneLine = "";
        String langTxt = "";
        String scenario = "";
        // Both reads share one try, so a failure on the structure file also leaves the text file
        // unread.
        try {
            scenario = this.readText("/scenario.txt");
            langTxt = this.readText(new StringBuffer().append("/scenario_").append(language).append(".txt").toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any exception from parseScenario is discarded, and loading continues with whatever
        // arrays it had built.
        try {
            GameCanvas.parseScenario(scenario);
        } catch (Exception exception) {
        }
        for (int m = 0; m < langTxt.length(); ++m) {
            if (langTxt.charAt(m) == '\n') {
                GameCanvas.scenarioText[lineIndex] = TextRenderer.wrapText(TextRenderer.textFont, justOneLine, this.screenWidth - 40, 1);
                ++lineIndex;
                justOneLine = "";
                continue;
            }
            justOneLine = new StringBuffer().append(justOneLine).append(langTxt.charAt(m)).toString();
        }
        System.gc();
    }

    // Fields are separated by '#': scene count, text count, then one entry per scene.
    private static void parseScenario(String data) {
        // Walks the '#' marks. Each field runs from just after one mark to the next mark or the
        // end of the string, and text before the first mark is ignored. The stage tests are
        // ordered so each field is handled once: stage 0 reads the scene count, stage 1 reads the
        // text count and allocates the arrays, and later fields fill sceneNames from index 1. For
        // "#2#10#S1#S2", sceneNames becomes {"2", "S1", "S2"} and scenarioText gets 11 slots.
        int nameIndex = 1;
        int start = 0;
        int end = 0;
        int stage = 0;
        int sceneCount = 0;
        int textCount = 0;
        while (start > -1) {
            start = data.indexOf("#", start);
            if (start >= 0) {
                if ((end = data.indexOf("#", start + 1)) < 0) {
                    end = data.length();
                }
                if (stage > 1) {
                    GameCanvas.sceneNames[nameIndex] = data.substring(start + 1, end);
                    ++nameIndex;
                }
                if (stage == 1) {
                    textCount = Integer.parseInt(data.substring(start + 1, end));
                    // The arrays are sized count + 1 so scene numbers can index them directly from
                    // 1. More scene entries than the count throw ArrayIndexOutOfBoundsException.
                    GameCanvas.sceneNames = new String[sceneCount + 1];
                    GameCanvas.sceneNames[0] = Integer.toString(sceneCount);
                    GameCanvas.sceneCounters = new int[sceneCount + 1];
                    GameCanvas.scenarioText = new String[textCount + 1][];
                    ++stage;
                }
                if (stage == 0) {
                    sceneCount = Integer.parseInt(data.substring(start + 1, end));
                    ++stage;
                }
                if (start <= -1) continue;
                // Steps past the current mark so the next indexOf finds the following one.
                ++start;
                continue;
            }
            start = -1;
        }
    }

    /**
     * Opens the resource into the is field and decodes it through readChars in 2000-character
     * chunks, concatenating them until a chunk comes back short. For 4500 characters the reads
     * return 2000, 2000 and 500; for exactly 4000, the third read returns 0 and adds nothing. An
     * exception while reading is discarded, and only the chunks appended before it are kept.
     */
    private String readText(String path) throws IOException {
        int byteOrderMark = 65279;
        this.is = this.getClass().getResourceAsStream(path);
        String text = new String();
        char[] buffer = new char[2000];
        int read;
        try {
            while ((read = this.readChars(buffer, 0, 2000)) == 2000) {
                text = text.concat(new String(buffer, 0, read));
            }
            text = text.concat(new String(buffer, 0, read));
        } catch (Exception exception) {
        }
        // strip a leading byte order mark
        if (text.indexOf("\u00ef\u00bb\u00bf") == 0 || text.indexOf(15711167) == 0) {
            text = text.substring(3, text.length());
        }
        if (text.indexOf(byteOrderMark) == 0) {
            text = text.substring(1, text.length());
        }
        // end the last line, so that a file without a final newline keeps it
        if (!text.endsWith("\n")) {
            text = text.concat("\n");
        }
        // The stream is closed only after decoding, so readChars cannot be used after this point.
        this.is.close();
        return text;
    }

    // Decodes up to length UTF-8 characters from the open stream into buffer.
    private int readChars(char[] buffer, int offset, int length) throws IOException {
        // The lead byte sets the sequence length: below 128 one byte; below 224 two bytes, using
        // its low 5 bits; otherwise three bytes, using its low 4 bits. Each following byte adds 6
        // bits, so 0xC5 0x82 gives (5 << 6) | 2 = 322. The method returns the number of characters
        // stored, which is below length only when the stream ended.
        int count = 0;
        int value;
        while (length > 0 && (value = this.is.read()) >= 0) {
            if (value < 128) {
                buffer[offset] = (char)value;
            } else if (value < 224) {
                buffer[offset] = (char)((value & 31) << 6 | this.is.read() & 63);
            } else {
                buffer[offset] = (char)((value & 15) << 12 | (this.is.read() & 63) << 6 | this.is.read() & 63);
            }
            ++count;
            ++offset;
            --length;
        }
        return count;
    }

    /**
     * Game thread. Each loop pass performs one step of the current state, usually a 3-pixel move
     * or a bob followed by a sleep and a repaint, then returns to the switch; both break and
     * continue in the cases start the next pass. When game.main_game_running is cleared, the loop
     * ends, sound is stopped if gameMode is above 0, and the midlet exits.
     */
    public final void run() {
        while (game.main_game_running) {
            switch (this.state) {
                // Startup. Shows the logo for a second, loads the images and fonts that every
                // later state uses, then moves to text loading or, for language "eu", to the
                // language wheel.
                case 0: {
                    this.repaint();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (this.showDebugText) {
                        this.statusText = "before image load";
                        this.repaint();
                    }
                    // Translucent panels need more than two alpha levels and transMode 1;
                    // otherwise transMode becomes 0 and panels are filled with backColor.
                    if (game.num_of_alpha_levels > 2 && this.transMode == 1) {
                        try {
                            this.transImage = Image.createImage("/trans.png");
                            if (this.showDebugText) {
                                this.statusText = "zaladowano transp";
                                this.repaint();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.transMode = 0;
                        }
                    } else {
                        this.transMode = 0;
                    }
                    try {
                        GameCanvas.titleImage = Image.createImage("/title.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (this.showDebugText) {
                        this.statusText = "title";
                        this.repaint();
                    }
                    try {
                        GameCanvas.iconsImage = Image.createImage("/icons_main.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The icon sheet has two rows, so each square icon is half its height.
                    this.iconSize = GameCanvas.iconsImage.getHeight() / 2;
                    if (this.showDebugText) {
                        this.statusText = "iconsmenu";
                        this.repaint();
                    }
                    try {
                        GameCanvas.facesImage = Image.createImage("/faces.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Faces are square, as wide as the strip is tall.
                    this.faceHeight = GameCanvas.facesImage.getHeight();
                    if (this.showDebugText) {
                        this.statusText = "fasec img";
                        this.repaint();
                    }
                    if (this.useBackImage == 1) {
                        try {
                            this.backImage = Image.createImage("/back.png");
                            if (this.showDebugText) {
                                this.statusText = "back img";
                                this.repaint();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.useBackImage = 0;
                        }
                    }
                    if (this.showDebugText) {
                        this.statusText = "after image load";
                        this.repaint();
                    }
                    try {
                        // The instance is not kept. The call is made before state 1, which wraps
                        // text using TextRenderer's static fonts.
                        new TextRenderer();
                        if (this.showDebugText) {
                            this.statusText = "fonts loaded";
                            this.repaint();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        System.out.println("fonts resur false");
                    }
                    // compareTo returning 0 means the strings match; "eu" defers text loading
                    // until a language is picked.
                    if (language.compareTo("eu") == 0) {
                        this.state = 9;
                        continue;
                    }
                    this.state = 1;
                    continue;
                }
                case 1: {
                    // The first pass of state 1 (progress below 75) loads everything and ends with
                    // progress at 80; the progress marks and repaints let paint show the bar.
                    // Later passes only blink the prompt every 500 ms until keyPressed leaves the
                    // state. Entering from the language wheel with a negative progress loads again
                    // for the new language.
                    if (GameCanvas.progress < 75) {
                        this.repaint();
                        this.showScrollArrow = false;
                        this.loadLanguage();
                        if (this.showDebugText) {
                            this.statusText = "lang loaded";
                            this.repaint();
                        }
                        GameCanvas.progress = 50;
                        this.repaint();
                        this.loadScenario();
                        if (this.showDebugText) {
                            this.statusText = "scen loaded";
                            this.repaint();
                        }
                        GameCanvas.progress = 60;
                        this.repaint();
                        // The hints are wrapped once here, to screenWidth - 20 pixels, after
                        // loadLanguage has filled menuText[4].
                        GameCanvas.hints[0] = TextRenderer.wrapText(TextRenderer.hintFont, GameCanvas.menuText[4][0], this.screenWidth - 20, 1);
                        GameCanvas.hints[1] = TextRenderer.wrapText(TextRenderer.hintFont, GameCanvas.menuText[4][1], this.screenWidth - 20, 1);
                        GameCanvas.hints[2] = TextRenderer.wrapText(TextRenderer.hintFont, GameCanvas.menuText[4][2], this.screenWidth - 20, 1);
                        if (this.showDebugText) {
                            this.statusText = "hints prepared";
                            this.repaint();
                        }
                        // Either sound mode gets a SoundPlayer, constructed with this canvas.
                        if (gameMode == 1) {
                            new SoundPlayer(this);
                        }
                        if (gameMode == 2) {
                            new SoundPlayer(this);
                        }
                        GameCanvas.progress = 80;
                        this.repaint();
                        continue;
                    }
                    try {
                        Thread.sleep(500);
                        this.blinkOn = !this.blinkOn;
                        this.repaint();
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                case 2: {
                    // Recomputed on every pass, so the wheel spacing follows screenWidth and the
                    // loaded iconSize.
                    this.wheelRadius = (this.screenWidth - 3 * this.iconSize) / 3;
                    // Opening: progress rises by 3 and is clamped to the full half-height. With
                    // iconSize 32 and a 16-pixel menu font the target is 29, reached as 3, 6, ...,
                    // 27, 29. animating stays true until the target is reached, which blocks keys.
                    if (this.scrollIn && GameCanvas.progress <= (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                        if (GameCanvas.progress + 3 > (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            GameCanvas.progress = (this.iconSize + TextRenderer.menuFontHeight + 10) / 2;
                        } else {
                            GameCanvas.progress += 3;
                        }
                        if (GameCanvas.progress > (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            GameCanvas.progress = (this.iconSize + TextRenderer.menuFontHeight + 10) / 2;
                        }
                        if (GameCanvas.progress < (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                                this.animating = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            this.animating = false;
                        }
                    } else if (!this.scrollIn && GameCanvas.progress >= 0) {
                        // Closing: progress drops by 3 per frame, and once it goes below 0 the
                        // centre icon decides the next state.
                        GameCanvas.progress -= 3;
                        try {
                            Thread.sleep(this.frameDelay);
                            this.repaint();
                            this.animating = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Icon id 1 stops the main loop, which then closes sound and exits.
                        if (GameCanvas.progress < 0 && this.wheelOrderA[2] == 1) {
                            game.main_game_running = false;
                            this.animating = false;
                            continue;
                        }
                        // Icon id 0 starts a new game. The in-game wheel order is reset, every
                        // scene counter is zeroed, the backdrop becomes photo.png when backgrounds
                        // are shown, and both image letters return to their starting values. Play
                        // then begins at sceneIndex, which is 1 at startup and after each return
                        // to the menu.
                        if (GameCanvas.progress < 0 && this.wheelOrderA[2] == 0) {
                            this.wheelOrderB[0] = 3;
                            this.wheelOrderB[1] = 5;
                            this.wheelOrderB[2] = 6;
                            this.wheelOrderB[3] = 4;
                            this.wheelOrderB[4] = 2;
                            for (int i = 0; i <= Integer.parseInt(GameCanvas.sceneNames[0]); ++i) {
                                GameCanvas.sceneCounters[i] = 0;
                            }
                            if (this.showBackground == 1) {
                                try {
                                    GameCanvas.titleImage = null;
                                    GameCanvas.titleImage = Image.createImage("/photo.png");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            GameCanvas.imageLetter = 'B';
                            GameCanvas.lastImageLetter = 'D';
                            GameCanvas.progress = 0;
                            this.useGameBackground = true;
                            this.animating = false;
                            this.scrollIn = true;
                            this.state = 8;
                            this.repaint();
                        }
                        // Ids 2 and 3 open the two pages, and id 4 opens the options screen; each
                        // starts its panel opening from 0.
                        if (GameCanvas.progress < 0 && this.wheelOrderA[2] == 2) {
                            GameCanvas.progress = 0;
                            this.state = 5;
                            this.blinkOn = true;
                            this.scrollOffset = 0;
                            this.animating = false;
                            this.scrollIn = true;
                        }
                        if (GameCanvas.progress < 0 && this.wheelOrderA[2] == 3) {
                            GameCanvas.progress = 0;
                            this.blinkOn = true;
                            this.state = 6;
                            this.scrollOffset = 0;
                            this.animating = false;
                            this.scrollIn = true;
                        }
                        if (GameCanvas.progress < 0 && this.wheelOrderA[2] == 4) {
                            GameCanvas.progress = 0;
                            GameCanvas.menuIndex = 0;
                            this.animating = false;
                            this.state = 7;
                            this.scrollIn = true;
                        }
                    }
                    // spinRight (set by LEFT) slides the icons right 6 pixels per frame, clamped
                    // to one slot. When a pass finds the slot reached, it rotates the order right
                    // by one: {3, 1, 0, 4, 2} becomes {2, 3, 1, 0, 4}, which centres id 1. It then
                    // resets the slide so the redraw lines up.
                    if (this.spinRight) {
                        if (this.wheelOffset < this.wheelRadius + this.iconSize) {
                            if (this.wheelOffset + 3 + 3 > this.wheelRadius + this.iconSize) {
                                this.wheelOffset = this.wheelRadius + this.iconSize;
                            } else {
                                this.wheelOffset += 6;
                            }
                        } else {
                            this.spinRight = false;
                            this.loopIndex = 1;
                            while (this.loopIndex < 5) {
                                this.wheelTemp[this.loopIndex] = this.wheelOrderA[this.loopIndex - 1];
                                ++this.loopIndex;
                            }
                            this.wheelTemp[0] = this.wheelOrderA[4];
                            this.loopIndex = 0;
                            while (this.loopIndex <= 4) {
                                this.wheelOrderA[this.loopIndex] = this.wheelTemp[this.loopIndex];
                                ++this.loopIndex;
                            }
                            this.wheelOffset = 0;
                            this.isSpinning = false;
                        }
                    }
                    // spinLeft (set by RIGHT) does the mirror image: {3, 1, 0, 4, 2} becomes {1,
                    // 0, 4, 2, 3}, which centres id 4.
                    if (this.spinLeft) {
                        if (this.wheelOffset > -this.wheelRadius - this.iconSize) {
                            if (this.wheelOffset - 3 - 3 < -this.wheelRadius - this.iconSize) {
                                this.wheelOffset = -this.wheelRadius - this.iconSize;
                            } else {
                                this.wheelOffset -= 6;
                            }
                        } else {
                            this.spinLeft = false;
                            this.loopIndex = 1;
                            while (this.loopIndex < 5) {
                                this.wheelTemp[this.loopIndex - 1] = this.wheelOrderA[this.loopIndex];
                                ++this.loopIndex;
                            }
                            this.wheelTemp[4] = this.wheelOrderA[0];
                            this.loopIndex = 0;
                            while (this.loopIndex <= 4) {
                                this.wheelOrderA[this.loopIndex] = this.wheelTemp[this.loopIndex];
                                ++this.loopIndex;
                            }
                            this.wheelOffset = 0;
                            this.isSpinning = false;
                        }
                    }
                    // While a spin runs, every pass sleeps and repaints here, so the bob below
                    // skips its own sleep.
                    if (this.isSpinning) {
                        try {
                            Thread.sleep(this.frameDelay);
                            this.repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // bobOffset counts up to bobLimit and back down to 0. On the pass that reaches
                    // the limit it is stepped back at once, so with limit 10 it runs 1 to 10 and
                    // then 9 down to 0. The bob sleeps only when the panel is fully open and no
                    // spin is running.
                    if (this.bobUp) {
                        ++this.bobOffset;
                        if (!this.isSpinning && GameCanvas.progress >= (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (this.bobOffset >= this.bobLimit) {
                        this.bobUp = false;
                    }
                    if (!this.bobUp) {
                        --this.bobOffset;
                        if (!this.isSpinning && GameCanvas.progress >= (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reaching 0 turns the bob upward again.
                    if (this.bobOffset > 0) break;
                    this.bobUp = true;
                    break;
                }
                // In-game wheel: the same opening, spin and bob steps as state 2, applied to
                // wheelOrderB with the spacing state 2 left.
                case 3: {
                    if (this.scrollIn && GameCanvas.progress <= (this.iconSize + 10 + TextRenderer.menuFontHeight) / 2) {
                        if (GameCanvas.progress + 3 > (this.iconSize + 10 + TextRenderer.menuFontHeight) / 2) {
                            GameCanvas.progress = (this.iconSize + 10 + TextRenderer.menuFontHeight) / 2;
                        } else {
                            GameCanvas.progress += 3;
                        }
                        if (GameCanvas.progress > (this.iconSize + 10 + TextRenderer.menuFontHeight) / 2) {
                            GameCanvas.progress = (this.iconSize + 10 + TextRenderer.menuFontHeight) / 2;
                        }
                        if (GameCanvas.progress < (this.iconSize + 10 + TextRenderer.menuFontHeight) / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                                this.animating = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            this.animating = false;
                        }
                    } else if (!this.scrollIn && GameCanvas.progress >= 0) {
                        GameCanvas.progress -= 3;
                        try {
                            Thread.sleep(this.frameDelay);
                            this.repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        this.animating = true;
                        // Id 5 leaves the game. The title backdrop returns when backgrounds are
                        // shown, sceneIndex goes back to 1, and needsReload is set so the next
                        // game parses its first scene afresh.
                        if (GameCanvas.progress < 0 && this.wheelOrderB[2] == 5) {
                            if (this.showBackground == 1) {
                                try {
                                    GameCanvas.titleImage = null;
                                    GameCanvas.titleImage = Image.createImage("/title.png");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            this.state = 2;
                            GameCanvas.progress = 0;
                            GameCanvas.sceneIndex = 1;
                            this.animating = false;
                            this.needsReload = true;
                            this.useGameBackground = false;
                            this.scrollIn = true;
                        }
                        // Id 6 resumes play without reloading, so the current scene, option and
                        // shot stage continue where they were.
                        if (GameCanvas.progress < 0 && this.wheelOrderB[2] == 6) {
                            this.scrollIn = true;
                            this.state = 8;
                            GameCanvas.progress = 0;
                            this.animating = false;
                            this.repaint();
                            continue;
                        }
                        // Pages and options opened from here return here, because
                        // useGameBackground is still true.
                        if (GameCanvas.progress < 0 && this.wheelOrderB[2] == 2) {
                            this.state = 5;
                            this.blinkOn = true;
                            GameCanvas.progress = 0;
                            this.scrollOffset = 0;
                            this.animating = false;
                            this.scrollIn = true;
                        }
                        if (GameCanvas.progress < 0 && this.wheelOrderB[2] == 3) {
                            this.state = 6;
                            this.blinkOn = true;
                            GameCanvas.progress = 0;
                            this.scrollOffset = 0;
                            this.animating = false;
                            this.scrollIn = true;
                        }
                        if (GameCanvas.progress < 0 && this.wheelOrderB[2] == 4) {
                            GameCanvas.menuIndex = 0;
                            this.state = 7;
                            GameCanvas.progress = 0;
                            this.animating = false;
                            this.scrollIn = true;
                        }
                    }
                    if (this.spinRight) {
                        if (this.wheelOffset < this.wheelRadius + this.iconSize) {
                            if (this.wheelOffset + 3 + 3 > this.wheelRadius + this.iconSize) {
                                this.wheelOffset = this.wheelRadius + this.iconSize;
                            } else {
                                this.wheelOffset += 6;
                            }
                        } else {
                            this.spinRight = false;
                            this.loopIndex = 1;
                            while (this.loopIndex < 5) {
                                this.wheelTemp[this.loopIndex] = this.wheelOrderB[this.loopIndex - 1];
                                ++this.loopIndex;
                            }
                            this.wheelTemp[0] = this.wheelOrderB[4];
                            this.loopIndex = 0;
                            while (this.loopIndex <= 4) {
                                this.wheelOrderB[this.loopIndex] = this.wheelTemp[this.loopIndex];
                                ++this.loopIndex;
                            }
                            this.wheelOffset = 0;
                            this.isSpinning = false;
                        }
                    }
                    if (this.spinLeft) {
                        if (this.wheelOffset > -this.wheelRadius - this.iconSize) {
                            if (this.wheelOffset - 3 - 3 < -this.wheelRadius - this.iconSize) {
                                this.wheelOffset = -this.wheelRadius - this.iconSize;
                            } else {
                                this.wheelOffset -= 6;
                            }
                        } else {
                            this.spinLeft = false;
                            this.loopIndex = 1;
                            while (this.loopIndex < 5) {
                                this.wheelTemp[this.loopIndex - 1] = this.wheelOrderB[this.loopIndex];
                                ++this.loopIndex;
                            }
                            this.wheelTemp[4] = this.wheelOrderB[0];
                            this.loopIndex = 0;
                            while (this.loopIndex <= 4) {
                                this.wheelOrderB[this.loopIndex] = this.wheelTemp[this.loopIndex];
                                ++this.loopIndex;
                            }
                            this.wheelOffset = 0;
                            this.isSpinning = false;
                        }
                    }
                    if (this.isSpinning) {
                        try {
                            Thread.sleep(this.frameDelay);
                            this.repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.bobUp) {
                        ++this.bobOffset;
                        if (!this.isSpinning && GameCanvas.progress >= (this.iconSize + 10 + TextRenderer.menuFontHeight) / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (this.bobOffset >= this.bobLimit) {
                        this.bobUp = false;
                    }
                    if (!this.bobUp) {
                        --this.bobOffset;
                        if (!this.isSpinning && GameCanvas.progress >= (this.iconSize + 10 + TextRenderer.menuFontHeight) / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (this.bobOffset > 0) break;
                    this.bobUp = true;
                    break;
                }
                // Sound prompt: opens like the wheels but has no spin. Once closed by the fire
                // key, it always goes to the main wheel.
                case 4: {
                    if (this.scrollIn && GameCanvas.progress <= (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                        if (GameCanvas.progress + 3 > (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            GameCanvas.progress = (this.iconSize + TextRenderer.menuFontHeight + 10) / 2;
                        } else {
                            GameCanvas.progress += 3;
                        }
                        if (GameCanvas.progress > (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            GameCanvas.progress = (this.iconSize + TextRenderer.menuFontHeight + 10) / 2;
                        }
                        if (GameCanvas.progress < (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                                this.animating = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            this.animating = false;
                        }
                    } else if (!this.scrollIn && GameCanvas.progress >= 0) {
                        GameCanvas.progress -= 3;
                        try {
                            Thread.sleep(this.frameDelay);
                            this.repaint();
                            this.animating = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (GameCanvas.progress < 0) {
                            this.scrollIn = true;
                            this.animating = false;
                            GameCanvas.progress = 0;
                            this.state = 2;
                        }
                    }
                    if (this.isSpinning) {
                        try {
                            Thread.sleep(this.frameDelay);
                            this.repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.bobUp) {
                        ++this.bobOffset;
                        if (!this.isSpinning && GameCanvas.progress >= (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (this.bobOffset >= this.bobLimit) {
                        this.bobUp = false;
                    }
                    if (!this.bobUp) {
                        --this.bobOffset;
                        if (!this.isSpinning && GameCanvas.progress >= (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (this.bobOffset > 0) break;
                    this.bobUp = true;
                    break;
                }
                // Page one. On entry (blinkOn true) it wraps menuText[3][0] into sceneFields, then
                // opens to scrollLimit and bobs its arrows; on closing it returns to the in-game
                // or main wheel.
                case 5: {
                    if (this.blinkOn) {
                        GameCanvas.sceneFields = null;
                        GameCanvas.sceneFields = TextRenderer.wrapText(TextRenderer.textFont, GameCanvas.menuText[3][0], this.screenWidth - 40, 1);
                        this.blinkOn = false;
                    }
                    // scrollLimit is computed once per visit as the smaller of a third of the
                    // screen and half the text height. For example, height 320 with 10 lines of 16
                    // pixels gives min(106, 80) = 80, a panel 160 pixels tall.
                    if (this.scrollLimit == 0) {
                        this.scrollLimit = this.screenHeight / 3;
                        if (GameCanvas.sceneFields.length * TextRenderer.textFontHeight / 2 < this.screenHeight / 3) {
                            this.scrollLimit = GameCanvas.sceneFields.length * TextRenderer.textFontHeight / 2;
                        }
                    }
                    // Opening and closing here sleep half of frameDelay per 3-pixel step.
                    if (this.scrollIn && GameCanvas.progress < this.scrollLimit) {
                        if (GameCanvas.progress + 3 > this.scrollLimit) {
                            GameCanvas.progress = this.scrollLimit;
                        } else {
                            GameCanvas.progress += 3;
                        }
                        if (GameCanvas.progress > this.scrollLimit) {
                            GameCanvas.progress = this.scrollLimit;
                        }
                        try {
                            this.repaint();
                            Thread.sleep(this.frameDelay / 2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        this.animating = true;
                        continue;
                    }
                    if (!this.scrollIn && GameCanvas.progress >= 0) {
                        GameCanvas.progress -= 3;
                        try {
                            this.repaint();
                            Thread.sleep(this.frameDelay / 2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The close finishes only after progress goes below 0; at exactly 0, the
                        // next pass subtracts again.
                        if (GameCanvas.progress > 0) {
                            this.animating = true;
                            continue;
                        }
                        if (GameCanvas.progress < 0) {
                            this.scrollIn = true;
                            GameCanvas.progress = 0;
                            // Reset so the next visit computes the height for its own text.
                            this.scrollLimit = 0;
                            if (this.useGameBackground) {
                                this.state = 3;
                            } else {
                                this.state = 2;
                            }
                        }
                    }
                    this.animating = false;
                    if (this.bobUp) {
                        ++this.bobOffset;
                        try {
                            this.repaint();
                            Thread.sleep(2 * this.frameDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The page arrows bob to a fixed limit of 5 rather than bobLimit, sleeping
                    // twice frameDelay per step.
                    if (this.bobOffset >= 5) {
                        this.bobUp = false;
                    }
                    if (!this.bobUp) {
                        --this.bobOffset;
                        try {
                            this.repaint();
                            Thread.sleep(2 * this.frameDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.bobOffset > 0) break;
                    this.bobUp = true;
                    break;
                }
                // Page two: the same steps as state 5, using menuText[3][1].
                case 6: {
                    if (this.blinkOn) {
                        GameCanvas.sceneFields = null;
                        GameCanvas.sceneFields = TextRenderer.wrapText(TextRenderer.textFont, GameCanvas.menuText[3][1], this.screenWidth - 40, 1);
                        this.blinkOn = false;
                    }
                    if (this.scrollLimit == 0) {
                        this.scrollLimit = this.screenHeight / 3;
                        if (GameCanvas.sceneFields.length * TextRenderer.textFontHeight / 2 < this.screenHeight / 3) {
                            this.scrollLimit = GameCanvas.sceneFields.length * TextRenderer.textFontHeight / 2;
                        }
                    }
                    if (this.scrollIn && GameCanvas.progress < this.scrollLimit) {
                        if (GameCanvas.progress + 3 > this.scrollLimit) {
                            GameCanvas.progress = this.scrollLimit;
                        } else {
                            GameCanvas.progress += 3;
                        }
                        if (GameCanvas.progress > this.scrollLimit) {
                            GameCanvas.progress = this.scrollLimit;
                        }
                        try {
                            Thread.sleep(this.frameDelay / 2);
                            this.repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        this.animating = true;
                        continue;
                    }
                    if (!this.scrollIn && GameCanvas.progress >= 0) {
                        GameCanvas.progress -= 3;
                        try {
                            Thread.sleep(this.frameDelay / 2);
                            this.repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (GameCanvas.progress > 0) {
                            this.animating = true;
                            continue;
                        }
                        if (GameCanvas.progress < 0) {
                            GameCanvas.progress = 0;
                            this.scrollIn = true;
                            this.scrollLimit = 0;
                            if (this.useGameBackground) {
                                this.state = 3;
                            } else {
                                this.state = 2;
                            }
                            this.animating = false;
                            continue;
                        }
                    }
                    this.animating = false;
                    if (this.bobUp) {
                        ++this.bobOffset;
                        try {
                            Thread.sleep(2 * this.frameDelay);
                            this.repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.bobOffset >= 5) {
                        this.bobUp = false;
                    }
                    if (!this.bobUp) {
                        --this.bobOffset;
                        try {
                            Thread.sleep(2 * this.frameDelay);
                            this.repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.bobOffset > 0) break;
                    this.bobUp = true;
                    break;
                }
                // Options screen. The panel's half-height is 5 * menuFontHeight / 2, for example
                // 40 for a 16-pixel font; on closing it returns to the in-game or main wheel.
                case 7: {
                    if (this.scrollIn && GameCanvas.progress <= 5 * TextRenderer.menuFontHeight / 2) {
                        if (GameCanvas.progress + 3 > 5 * TextRenderer.menuFontHeight / 2) {
                            GameCanvas.progress = 5 * TextRenderer.menuFontHeight / 2;
                        } else {
                            GameCanvas.progress += 3;
                        }
                        if (GameCanvas.progress > 5 * TextRenderer.menuFontHeight / 2) {
                            GameCanvas.progress = 5 * TextRenderer.menuFontHeight / 2;
                        }
                        if (GameCanvas.progress < 5 * TextRenderer.menuFontHeight / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                                this.animating = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            this.animating = false;
                        }
                    } else if (!this.scrollIn && GameCanvas.progress >= 0) {
                        GameCanvas.progress -= 3;
                        try {
                            Thread.sleep(this.frameDelay);
                            this.repaint();
                            this.animating = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (GameCanvas.progress < 0) {
                            this.scrollIn = true;
                            GameCanvas.progress = 0;
                            this.animating = false;
                            if (this.useGameBackground) {
                                this.state = 3;
                            } else {
                                this.state = 2;
                            }
                        }
                    }
                    if (this.isSpinning) {
                        try {
                            Thread.sleep(this.frameDelay);
                            this.repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.bobUp) {
                        ++this.bobOffset;
                        if (!this.isSpinning && GameCanvas.progress >= 5 * TextRenderer.menuFontHeight / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (this.bobOffset >= this.bobLimit) {
                        this.bobUp = false;
                    }
                    if (!this.bobUp) {
                        --this.bobOffset;
                        if (!this.isSpinning && GameCanvas.progress >= 5 * TextRenderer.menuFontHeight / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (this.bobOffset > 0) break;
                    this.bobUp = true;
                    break;
                }
                // Scene play. While needsReload is set, one pass parses sceneNames[sceneIndex]
                // into sceneFields and sets up the scene; a skip may point sceneIndex elsewhere
                // and continue with needsReload still set, so the next pass parses that scene.
                // Otherwise the pass animates the aiming marker or the option arrows or, for a
                // finished 'A' scene, picks its exit.
                case 8: {
                    if (this.needsReload) {
                        // A fresh 40-slot array, because the page states may have replaced
                        // sceneFields with wrapped text.
                        GameCanvas.sceneFields = new String[40];
                        this.animCounter = 0;
                        try {
                            System.out.println(GameCanvas.sceneNames[sceneIndex]);
                            String sceneName = GameCanvas.sceneNames[sceneIndex];
                            int fieldIndex = 0;
                            int start = 0;
                            // scene entries are '_'-separated fields
                            String sceneData = new StringBuffer().append("_").append(sceneName).toString();
                            // A '_' is prefixed so the first field is found like the others. Field
                            // 0 is the scene number, 1 the image letter, 2 the type, 3 frameId and
                            // 4 optionCount. Field 5 holds two speaker letters per option,
                            // followed by one target per option and then two text numbers per
                            // option. 'A' scenes also read field 15 as an overlay number.
                            while (start > -1) {
                                start = sceneData.indexOf("_", start);
                                if (start >= 0) {
                                    int end;
                                    if ((end = sceneData.indexOf("_", start + 1)) < 0) {
                                        end = sceneData.length();
                                    }
                                    GameCanvas.sceneFields[fieldIndex] = sceneData.substring(start + 1, end);
                                    ++fieldIndex;
                                    // Steps past the current '_' so the next search finds the
                                    // following one.
                                    if (start > -1) {
                                        ++start;
                                        continue;
                                    }
                                    continue;
                                }
                                start = -1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.selectedSub = 0;
                        this.selectedOption = 0;
                        // For example, "7_B_D_0_2_A@B@_8_9_20_21_22_23" is scene 7, type 'D', with
                        // image obrB.png and two options. Their choice texts are spoken by 'A' and
                        // 'B', their replies have no face, their targets are 8 and 9, and their
                        // text numbers are 20 to 23.
                        GameCanvas.sceneType = GameCanvas.sceneFields[2].charAt(0);
                        GameCanvas.sceneIndex = Integer.parseInt(GameCanvas.sceneFields[0]);
                        GameCanvas.imageLetter = GameCanvas.sceneFields[1].charAt(0);
                        GameCanvas.frameId = Integer.parseInt(GameCanvas.sceneFields[3]);
                        GameCanvas.optionCount = Integer.parseInt(GameCanvas.sceneFields[4]);
                        // '%' targets in a 'V' scene resolve to the scene visited before it,
                        // because lastScene is updated for 'V' scenes only after the targets are
                        // filled.
                        if (GameCanvas.sceneType != 'V') {
                            GameCanvas.lastScene = GameCanvas.sceneIndex;
                        }
                        System.out.println(new StringBuffer().append("before ").append(GameCanvas.lastScene).toString());
                        // A new scene image is loaded only for 'D', 'C' and 'R' scenes whose
                        // letter differs from the last one loaded and is not '%'. The old image is
                        // dropped and garbage collection requested before the new one is created.
                        if ((GameCanvas.sceneType == 'D' || GameCanvas.sceneType == 'C' || GameCanvas.sceneType == 'R' ) && GameCanvas.imageLetter != GameCanvas.lastImageLetter && GameCanvas.sceneType != 'F' && GameCanvas.imageLetter != '%' ) {
                            GameCanvas.objectImage = null;
                            this.hasOverlay = false;
                            System.gc();
                            try {
                                GameCanvas.objectImage = Image.createImage(new StringBuffer().append("/obr").append(GameCanvas.imageLetter).append(".png").toString());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            GameCanvas.lastImageLetter = GameCanvas.imageLetter;
                        }
                        // 'C' scenes take their overlay number from frameId; 0 or less means no
                        // overlay.
                        if (GameCanvas.sceneType == 'C' ) {
                            this.frameImage = null;
                            System.out.println(new StringBuffer().append("klatka ubr ").append(GameCanvas.frameId).toString());
                            if (GameCanvas.frameId > 0) {
                                try {
                                    this.frameImage = Image.createImage(new StringBuffer().append("/").append(GameCanvas.frameId).append(".png").toString());
                                    this.hasOverlay = true;
                                    this.frameHalfWidth = this.frameImage.getWidth() / 2;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                this.hasOverlay = false;
                            }
                        }
                        // 'A' scenes take their overlay number from field 15.
                        if (GameCanvas.sceneType == 'A' ) {
                            this.frameImage = null;
                            System.out.println(new StringBuffer().append("klatka ubr ").append(GameCanvas.sceneFields[15]).toString());
                            if (Integer.parseInt(GameCanvas.sceneFields[15]) > 0) {
                                try {
                                    this.frameImage = Image.createImage(new StringBuffer().append("/").append(GameCanvas.sceneFields[15]).append(".png").toString());
                                    this.hasOverlay = true;
                                    this.frameHalfWidth = this.frameImage.getWidth() / 2;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                this.hasOverlay = false;
                            }
                        }
                        // For each option k, the speaker letters come from field 5 at positions 2k
                        // and 2k+1, and the target from field 6 + k ("%" means lastScene). The
                        // text numbers come from fields 6 + optionCount + 2k and the one after it.
                        for (int i = 0; i < GameCanvas.optionCount; ++i) {
                            GameCanvas.answerChars[i * 2] = GameCanvas.sceneFields[5].charAt(i * 2);
                            GameCanvas.answerChars[i * 2 + 1] = GameCanvas.sceneFields[5].charAt(i * 2 + 1);
                            if (GameCanvas.sceneFields[i + 6].compareTo("%") == 0) {
                                GameCanvas.targetScenes[i] = GameCanvas.lastScene;
                            } else {
                                GameCanvas.targetScenes[i] = Integer.parseInt(GameCanvas.sceneFields[i + 6]);
                            }
                            GameCanvas.textIndices[i * 2] = Integer.parseInt(GameCanvas.sceneFields[6 + GameCanvas.optionCount + i * 2]);
                            GameCanvas.textIndices[i * 2 + 1] = Integer.parseInt(GameCanvas.sceneFields[6 + GameCanvas.optionCount + i * 2 + 1]);
                        }
                        for (int i = 0; i < 2 * GameCanvas.optionCount; ++i) {
                            System.out.println(new StringBuffer().append(GameCanvas.scenarioText[GameCanvas.textIndices[i]][0]).append(" ").append(GameCanvas.scenarioText[GameCanvas.textIndices[i]][0].length()).toString());
                        }
                        // A 'D' scene whose first text is "(-) " is a pass-through: it is marked
                        // visited, and play jumps at once to targetScenes[0].
                        if (GameCanvas.sceneType == 'D' && GameCanvas.scenarioText[GameCanvas.textIndices[0]][0].compareTo("(-) ") == 0) {
                            if (GameCanvas.sceneCounters[GameCanvas.sceneIndex] == 0) {
                                GameCanvas.sceneCounters[GameCanvas.sceneIndex]++;
                            }
                            GameCanvas.sceneIndex = GameCanvas.targetScenes[0];
                            this.needsReload = true;
                            continue;
                        }
                        // 'A' scenes load their image here with the same letter test, reset the
                        // shot state, and skip stage 0 and then stage 1 when those texts are "(-)
                        // ".
                        if (GameCanvas.sceneType == 'A' ) {
                            if (GameCanvas.imageLetter != GameCanvas.lastImageLetter && GameCanvas.imageLetter != '%' ) {
                                GameCanvas.objectImage = null;
                                try {
                                    GameCanvas.objectImage = Image.createImage(new StringBuffer().append("/obr").append(GameCanvas.imageLetter).append(".png").toString());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            GameCanvas.shotStage = 0;
                            this.firstHit = false;
                            this.secondHit = false;
                            if (GameCanvas.scenarioText[GameCanvas.textIndices[0]][0].compareTo("(-) ") == 0) {
                                GameCanvas.shotStage = 1;
                            }
                            if (GameCanvas.shotStage == 1 && GameCanvas.scenarioText[GameCanvas.textIndices[1]][0].compareTo("(-) ") == 0) {
                                GameCanvas.shotStage = 2;
                            }
                        }
                        // 'R' scenes route by memory: the counter of scene frameId selects the
                        // option, so a counter of 2 selects option 2. If that option's text is
                        // "(-) ", play jumps straight to its target; needsReload is still set, so
                        // the continue parses the target next.
                        if (GameCanvas.sceneType == 'R' ) {
                            if (GameCanvas.sceneCounters[GameCanvas.sceneIndex] == 0) {
                                GameCanvas.sceneCounters[GameCanvas.sceneIndex]++;
                            }
                            this.selectedOption = GameCanvas.sceneCounters[GameCanvas.frameId];
                            if (GameCanvas.scenarioText[GameCanvas.textIndices[2 * this.selectedOption + this.selectedSub]][0].compareTo("(-) ") == 0) {
                                GameCanvas.sceneIndex = GameCanvas.targetScenes[GameCanvas.sceneCounters[GameCanvas.frameId]];
                                System.out.println(new StringBuffer().append("Sprawdzam klatke: ").append(GameCanvas.sceneNames[GameCanvas.frameId]).toString());
                                System.out.println(new StringBuffer().append("W klatce wynik: ").append(GameCanvas.sceneCounters[GameCanvas.frameId]).toString());
                                continue;
                            }
                        }
                        // Any scene that reaches this point is marked visited by moving its
                        // counter from 0 to 1.
                        if (GameCanvas.sceneCounters[GameCanvas.sceneIndex] == 0) {
                            GameCanvas.sceneCounters[GameCanvas.sceneIndex]++;
                        }
                        // 'V' scenes show option counter - 1 and advance the counter up to 3, so
                        // successive visits show options 0, 1, 2 and then 2 again. A "(-) " text
                        // on that option jumps to its target.
                        if (GameCanvas.sceneType == 'V' ) {
                            GameCanvas.lastScene = GameCanvas.sceneIndex;
                            this.selectedOption = GameCanvas.sceneCounters[GameCanvas.sceneIndex] - 1;
                            System.out.println(new StringBuffer().append("aktualny wybor: ").append(this.selectedOption).toString());
                            if (GameCanvas.sceneCounters[GameCanvas.sceneIndex] < 3) {
                                GameCanvas.sceneCounters[GameCanvas.sceneIndex]++;
                            }
                            if (GameCanvas.scenarioText[GameCanvas.textIndices[2 * this.selectedOption + this.selectedSub]][0].compareTo("(-) ") == 0) {
                                GameCanvas.sceneIndex = GameCanvas.targetScenes[this.selectedOption];
                                this.needsReload = true;
                                continue;
                            }
                        }
                        // Setup is done: paint may now draw the scene, and keys are accepted.
                        this.needsReload = false;
                        System.gc();
                        this.repaint();
                    }
                    // A finished 'A' scene leaves for targetScenes[0] after both hits and for
                    // targetScenes[1] otherwise.
                    if (GameCanvas.sceneType == 'A' && GameCanvas.shotStage >= 6) {
                        if (this.firstHit && this.secondHit) {
                            GameCanvas.sceneIndex = GameCanvas.targetScenes[0];
                            this.needsReload = true;
                            this.state = 8;
                            GameCanvas.shotStage = 0;
                            continue;
                        }
                        GameCanvas.sceneIndex = GameCanvas.targetScenes[1];
                        this.needsReload = true;
                        this.state = 8;
                        GameCanvas.shotStage = 0;
                        continue;
                    }
                    // During the two aiming stages, animCounter ping-pongs between 0 and 2 *
                    // frameHalfWidth in steps of 7 * animSpeed every animDelay ms. For example,
                    // with a half width of 60 and speed 1 it runs 0, 7, ..., 126 and then back
                    // down.
                    if (GameCanvas.sceneType == 'A' && GameCanvas.shotStage > 1 && GameCanvas.shotStage < 4) {
                        if (this.bobUp) {
                            this.animCounter += 7 * this.animSpeed;
                            try {
                                Thread.sleep(this.animDelay);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (this.animCounter >= this.frameHalfWidth << 1) {
                            this.bobUp = false;
                        }
                        if (!this.bobUp) {
                            this.animCounter -= 7 * this.animSpeed;
                            try {
                                Thread.sleep(this.animDelay);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (this.animCounter <= 0) {
                            this.bobUp = true;
                        }
                    }
                    // While the player chooses among several options in a 'D', 'C' or 'G' scene,
                    // animCounter bobs between 0 and 5 every 2 * frameDelay ms, moving the arrows
                    // and the box colour.
                    if (GameCanvas.optionCount > 1 && (GameCanvas.sceneType == 'D' || GameCanvas.sceneType == 'C' || GameCanvas.sceneType == 'G') && this.selectedSub == 0) {
                        if (this.bobUp) {
                            ++this.animCounter;
                            try {
                                Thread.sleep(this.frameDelay << 1);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (this.animCounter >= 5) {
                            this.bobUp = false;
                        }
                        if (!this.bobUp) {
                            --this.animCounter;
                            try {
                                Thread.sleep(this.frameDelay << 1);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (this.animCounter <= 0) {
                            this.bobUp = true;
                        }
                    }
                    continue;
                }
                // Language wheel: the same steps as state 2, applied to wheelOrderC. Closing on
                // ids 9 to 13 sets language to "en", "es", "fr", "it" or "de" and returns to state
                // 1, which loads the texts for it.
                case 9: {
                    this.wheelRadius = (this.screenWidth - 3 * this.iconSize) / 3;
                    if (this.scrollIn && GameCanvas.progress <= (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                        if (GameCanvas.progress + 3 > (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            GameCanvas.progress = (this.iconSize + TextRenderer.menuFontHeight + 10) / 2;
                        } else {
                            GameCanvas.progress += 3;
                        }
                        if (GameCanvas.progress > (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            GameCanvas.progress = (this.iconSize + TextRenderer.menuFontHeight + 10) / 2;
                        }
                        if (GameCanvas.progress < (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                                this.animating = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            this.animating = false;
                        }
                    } else if (!this.scrollIn && GameCanvas.progress >= 0) {
                        GameCanvas.progress -= 3;
                        try {
                            Thread.sleep(this.frameDelay);
                            this.repaint();
                            this.animating = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (GameCanvas.progress < 0 && this.wheelOrderC[2] == 9) {
                            language = "en";
                            this.state = 1;
                            this.animating = false;
                            continue;
                        }
                        if (GameCanvas.progress < 0 && this.wheelOrderC[2] == 10) {
                            language = "es";
                            this.animating = false;
                            this.state = 1;
                            continue;
                        }
                        if (GameCanvas.progress < 0 && this.wheelOrderC[2] == 11) {
                            language = "fr";
                            this.animating = false;
                            this.state = 1;
                            continue;
                        }
                        if (GameCanvas.progress < 0 && this.wheelOrderC[2] == 12) {
                            language = "it";
                            this.animating = false;
                            this.state = 1;
                            continue;
                        }
                        if (GameCanvas.progress < 0 && this.wheelOrderC[2] == 13) {
                            language = "de";
                            this.state = 1;
                            this.animating = false;
                            continue;
                        }
                    }
                    if (this.spinRight) {
                        if (this.wheelOffset < this.wheelRadius + this.iconSize) {
                            if (this.wheelOffset + 3 + 3 > this.wheelRadius + this.iconSize) {
                                this.wheelOffset = this.wheelRadius + this.iconSize;
                            } else {
                                this.wheelOffset += 6;
                            }
                        } else {
                            this.spinRight = false;
                            this.loopIndex = 1;
                            while (this.loopIndex < 5) {
                                this.wheelTemp[this.loopIndex] = this.wheelOrderC[this.loopIndex - 1];
                                ++this.loopIndex;
                            }
                            this.wheelTemp[0] = this.wheelOrderC[4];
                            this.loopIndex = 0;
                            while (this.loopIndex <= 4) {
                                this.wheelOrderC[this.loopIndex] = this.wheelTemp[this.loopIndex];
                                ++this.loopIndex;
                            }
                            this.wheelOffset = 0;
                            this.isSpinning = false;
                        }
                    }
                    if (this.spinLeft) {
                        if (this.wheelOffset > -this.wheelRadius - this.iconSize) {
                            if (this.wheelOffset - 3 - 3 < -this.wheelRadius - this.iconSize) {
                                this.wheelOffset = -this.wheelRadius - this.iconSize;
                            } else {
                                this.wheelOffset -= 6;
                            }
                        } else {
                            this.spinLeft = false;
                            this.loopIndex = 1;
                            while (this.loopIndex < 5) {
                                this.wheelTemp[this.loopIndex - 1] = this.wheelOrderC[this.loopIndex];
                                ++this.loopIndex;
                            }
                            this.wheelTemp[4] = this.wheelOrderC[0];
                            this.loopIndex = 0;
                            while (this.loopIndex <= 4) {
                                this.wheelOrderC[this.loopIndex] = this.wheelTemp[this.loopIndex];
                                ++this.loopIndex;
                            }
                            this.wheelOffset = 0;
                            this.isSpinning = false;
                        }
                    }
                    if (this.isSpinning) {
                        try {
                            Thread.sleep(this.frameDelay);
                            this.repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.bobUp) {
                        ++this.bobOffset;
                        if (!this.isSpinning && GameCanvas.progress >= (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (this.bobOffset >= this.bobLimit) {
                        this.bobUp = false;
                    }
                    if (!this.bobUp) {
                        --this.bobOffset;
                        if (!this.isSpinning && GameCanvas.progress >= (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
                            try {
                                Thread.sleep(this.frameDelay);
                                this.repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (this.bobOffset > 0) break;
                    this.bobUp = true;
                    break;
                }
                // End screen. The panel opens to one text-font height on each side of the centre,
                // and closing returns to the main menu with the same resets as leaving from the
                // in-game wheel.
                case 10: {
                    this.scrollLimit = TextRenderer.textFontHeight;
                    if (this.scrollIn && GameCanvas.progress < this.scrollLimit) {
                        if (GameCanvas.progress + 3 > this.scrollLimit) {
                            GameCanvas.progress = this.scrollLimit;
                        } else {
                            GameCanvas.progress += 3;
                        }
                        if (GameCanvas.progress > this.scrollLimit) {
                            GameCanvas.progress = this.scrollLimit;
                        }
                        try {
                            this.repaint();
                            Thread.sleep(this.frameDelay / 2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        this.animating = true;
                        continue;
                    }
                    if (!this.scrollIn && GameCanvas.progress >= 0) {
                        GameCanvas.progress -= 3;
                        try {
                            this.repaint();
                            Thread.sleep(this.frameDelay / 2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (GameCanvas.progress > 0) {
                            this.animating = true;
                            continue;
                        }
                        if (GameCanvas.progress < 0) {
                            if (this.showBackground == 1) {
                                try {
                                    GameCanvas.titleImage = null;
                                    GameCanvas.titleImage = Image.createImage("/title.png");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            this.state = 2;
                            GameCanvas.progress = 0;
                            this.scrollLimit = 0;
                            GameCanvas.sceneIndex = 1;
                            this.animating = false;
                            this.needsReload = true;
                            this.useGameBackground = false;
                            this.scrollIn = true;
                            this.state = 2;
                        }
                    }
                    this.animating = false;
                    if (this.bobUp) {
                        ++this.bobOffset;
                        try {
                            this.repaint();
                            Thread.sleep(2 * this.frameDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.bobOffset >= 5) {
                        this.bobUp = false;
                    }
                    if (!this.bobUp) {
                        --this.bobOffset;
                        try {
                            this.repaint();
                            Thread.sleep(2 * this.frameDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.bobOffset > 0) break;
                    this.bobUp = true;
                    break;
                }
                default:
                    continue;
            }
        }
        // Sound is closed only when gameMode is above 0; modes 1 and 2 are the ones that create a
        // SoundPlayer.
        if (gameMode > 0) {
            GameCanvas.soundPlaying = false;
            SoundPlayer.close();
        }
        this.game.exit();
    }

    /**
     * Runs on the UI thread. Keys are ignored while a panel animates; otherwise device-specific
     * codes are translated and the key is handled by state, mostly by setting flags that run()
     * acts on. The cases match negative raw codes, the KEY_NUM and KEY_STAR constants, and the
     * game-action values UP, DOWN, LEFT and RIGHT, which pointerPressed passes in.
     */
    public final void keyPressed(int keyCode) {
        if (this.animating) {
            return;
        }
        // map device-specific key codes onto the standard ones
        if (phoneModel.compareTo("sim") == 0 && keyCode == -4) {
            keyCode = KEY_STAR;
        }
        if (phoneModel.compareTo("sh") == 0 && (keyCode == -22 || keyCode == -21)) {
            keyCode = KEY_STAR;
        }
        // Each phone model remaps its own codes. On "mot", raw -5 becomes KEY_NUM6 and -20 becomes
        // KEY_NUM5, while on "sam", -5 becomes KEY_NUM5.
        if (phoneModel.compareTo("mot") == 0) {
            if (keyCode == -22 || keyCode == -21) {
                keyCode = KEY_STAR;
            }
            if (keyCode == -5) {
                keyCode = KEY_NUM6;
            }
            if (keyCode == -1) {
                keyCode = KEY_NUM2;
            }
            if (keyCode == -6) {
                keyCode = KEY_NUM8;
            }
            if (keyCode == -2) {
                keyCode = KEY_NUM4;
            }
            if (keyCode == -20) {
                keyCode = KEY_NUM5;
            }
        }
        if (phoneModel.compareTo("sam") == 0) {
            if (keyCode == -5) {
                keyCode = KEY_NUM5;
            }
            if (keyCode == -1) {
                keyCode = KEY_NUM2;
            }
            if (keyCode == -2) {
                keyCode = KEY_NUM8;
            }
            if (keyCode == -3) {
                keyCode = KEY_NUM4;
            }
            if (keyCode == -4) {
                keyCode = KEY_NUM6;
            }
        }
        switch (this.state) {
            // Once loading is done (progress 80), any key leaves: to the sound prompt when
            // gameMode is 1 or more, otherwise to the main wheel, with the panel opening from 0.
            case 1: {
                if (GameCanvas.progress < 75) break;
                if (gameMode >= 1) {
                    this.state = 4;
                } else {
                    this.state = 2;
                }
                this.scrollIn = true;
                this.animating = false;
                this.blinkOn = true;
                GameCanvas.progress = 0;
                this.repaint();
                break;
            }
            case 2: {
                switch (keyCode) {
                    // Fire flips scrollIn, so an open panel starts closing and run() acts on the
                    // centre item once it shrinks below 0. Ignored while a wheel spins.
                    case -5:
                    case KEY_NUM5: {
                        System.gc();
                        if (this.isSpinning) break;
                        this.scrollIn = !this.scrollIn;
                        break;
                    }
                    // RIGHT starts a left slide and LEFT a right slide, but only once the panel is
                    // fully open and no spin is running.
                    case -4:
                    case RIGHT:
                    case KEY_NUM6: {
                        if (GameCanvas.progress < (this.iconSize + TextRenderer.menuFontHeight + 10) / 2 || this.isSpinning) break;
                        this.spinLeft = true;
                        this.isSpinning = true;
                        break;
                    }
                    case -3:
                    case LEFT:
                    case KEY_NUM4: {
                        if (GameCanvas.progress < (this.iconSize + TextRenderer.menuFontHeight + 10) / 2 || this.isSpinning) break;
                        this.spinRight = true;
                        this.isSpinning = true;
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (keyCode) {
                    case -5:
                    case KEY_NUM5: {
                        System.gc();
                        if (this.isSpinning) break;
                        this.scrollIn = !this.scrollIn;
                        break;
                    }
                    case -4:
                    case RIGHT:
                    case KEY_NUM6: {
                        if (GameCanvas.progress < (this.iconSize + 10 + TextRenderer.menuFontHeight) / 2 || this.isSpinning) break;
                        this.spinLeft = true;
                        this.isSpinning = true;
                        break;
                    }
                    case -3:
                    case LEFT:
                    case KEY_NUM4: {
                        if (GameCanvas.progress < (this.iconSize + 10 + TextRenderer.menuFontHeight) / 2 || this.isSpinning) break;
                        this.spinRight = true;
                        this.isSpinning = true;
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (keyCode) {
                    case -5:
                    case KEY_NUM5: {
                        // Fire on the prompt starts music at volume 5 when the switch is on, then
                        // closes the panel.
                        if (optionOn) {
                            try {
                                SoundPlayer.volume = 5;
                                SoundPlayer.play();
                                GameCanvas.soundPlaying = true;
                            } catch (MediaException e) {
                                e.printStackTrace();
                            }
                        }
                        if (this.isSpinning) break;
                        this.scrollIn = !this.scrollIn;
                        break;
                    }
                    case -4:
                    case RIGHT:
                    case KEY_NUM6: {
                        // Either direction flips the switch, but only once the panel is fully
                        // open.
                        if (GameCanvas.progress >= (this.iconSize + 10 + TextRenderer.menuFontHeight) / 2) {
                            optionOn = !optionOn;
                        }
                        this.repaint();
                        break;
                    }
                    case -3:
                    case LEFT:
                    case KEY_NUM4: {
                        if (GameCanvas.progress >= (this.iconSize + 10 + TextRenderer.menuFontHeight) / 2) {
                            optionOn = !optionOn;
                        }
                        this.repaint();
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (keyCode) {
                    case -5:
                    case KEY_NUM5: {
                        System.gc();
                        if (!this.isSpinning) {
                            this.scrollIn = !this.scrollIn;
                        }
                        this.showScrollArrow = false;
                        break;
                    }
                    case -2: 
                    case DOWN:
                    case KEY_NUM8: {
                        // DOWN scrolls one line while the offset is below listHeight minus two
                        // thirds of the screen.
                        if (this.scrollOffset >= this.listHeight - (this.screenHeight / 3 << 1))  break;
                        this.scrollOffset += TextRenderer.textFontHeight;
                        this.repaint();
                        this.showScrollArrow = true;
                        break;
                    }
                    case -1: 
                    case UP:
                    case KEY_NUM2: {
                        // The two sides differ only by scrollOffset, so scrolling stops at an
                        // offset of 0 or less; UP scrolls back toward 0 one line at a time.
                        if (this.screenHeight / 2 - this.screenHeight / 3 - this.scrollOffset >= this.screenHeight / 2 - this.screenHeight / 3) break;
                        this.scrollOffset -= TextRenderer.textFontHeight;
                        if (this.scrollOffset == 0) {
                            this.showScrollArrow = false;
                        }
                        this.repaint();
                        break;
                    }
                }
                break;
            }
            case 6: {
                switch (keyCode) {
                    case -5:
                    case KEY_NUM5: {
                        System.gc();
                        if (!this.isSpinning) {
                            this.scrollIn = !this.scrollIn;
                        }
                        this.showScrollArrow = false;
                        break;
                    }
                    case -2: 
                    case DOWN:
                    case KEY_NUM8: {
                        if (this.scrollOffset >= this.listHeight - (this.screenHeight / 3 << 1))  break;
                        this.scrollOffset += TextRenderer.textFontHeight;
                        this.repaint();
                        this.showScrollArrow = true;
                        break;
                    }
                    case -1: 
                    case UP:
                    case KEY_NUM2: {
                        if (this.screenHeight / 2 - this.screenHeight / 3 - this.scrollOffset >= this.screenHeight / 2 - this.screenHeight / 3) break;
                        this.scrollOffset -= TextRenderer.textFontHeight;
                        if (this.scrollOffset == 0) {
                            this.showScrollArrow = false;
                        }
                        this.repaint();
                        break;
                    }
                }
                break;
            }
            case 7: {
                switch (keyCode) {
                    case -5:
                    case KEY_NUM5: {
                        // Fire acts only on the bottom row, where it closes the options screen.
                        if (GameCanvas.menuIndex == 0) {
                            System.gc();
                            if (!this.isSpinning) {
                                this.scrollIn = !this.scrollIn;
                            }
                        }
                        break;
                    }
                    case -4: 
                    case RIGHT:
                    case KEY_NUM6: {
                        // On the sound row, either direction toggles playback. Turning it on
                        // starts it at volume 5; turning it off stops it and sets the volume to 0.
                        // A MediaException leaves soundPlaying false.
                        if (GameCanvas.menuIndex == 1 && GameCanvas.gameMode >= 1) {
                            if (!GameCanvas.soundPlaying) {
                                GameCanvas.optionOn = !GameCanvas.optionOn;
                                try {
                                    SoundPlayer.volume = 5;
                                    SoundPlayer.play();
                                    GameCanvas.soundPlaying = true;
                                    GameCanvas.optionOn = true;
                                } catch (MediaException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                GameCanvas.optionOn = false;
                                GameCanvas.soundPlaying = false;
                                SoundPlayer.stop();
                                SoundPlayer.volume = 0;
                            }
                        }
                        // On the volume row, RIGHT raises the volume up to 10 and sets the level
                        // to volume * 10 (0 to 100). With sound off, it instead starts playback at
                        // volume 1.
                        if (GameCanvas.menuIndex == 2 && GameCanvas.gameMode >= 1 && GameCanvas.soundPlaying) {
                            if (SoundPlayer.volume < 10) {
                                SoundPlayer.volume++;
                            }
                            SoundPlayer.volumeControl.setLevel(SoundPlayer.volume * 10);
                        }
                        if (GameCanvas.menuIndex == 2 && GameCanvas.gameMode >= 1 && !GameCanvas.soundPlaying) {
                            GameCanvas.optionOn = true;
                            GameCanvas.soundPlaying = true;
                            SoundPlayer.volume = 1;
                            try {
                                SoundPlayer.play();
                            } catch (MediaException e) {
                                e.printStackTrace();
                            }
                            if (GameCanvas.gameMode == 2) {
                                SoundPlayer.volume = 1;
                            }
                        }
                        break;
                    }
                    case -3:
                    case LEFT:
                    case KEY_NUM4: {
                        if (GameCanvas.menuIndex == 1 && GameCanvas.gameMode >= 1) {
                            if (!GameCanvas.soundPlaying) {
                                GameCanvas.optionOn = !GameCanvas.optionOn;
                                try {
                                    SoundPlayer.volume = 5;
                                    SoundPlayer.play();
                                    GameCanvas.soundPlaying = true;
                                    GameCanvas.optionOn = true;
                                } catch (MediaException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                GameCanvas.optionOn = false;
                                GameCanvas.soundPlaying = false;
                                SoundPlayer.stop();
                                SoundPlayer.volume = 0;
                            }
                        }
                        // LEFT lowers the volume; reaching 0 stops playback and turns the switch
                        // off.
                        if (GameCanvas.menuIndex == 2 && GameCanvas.gameMode >= 1 && GameCanvas.soundPlaying) {
                            if (SoundPlayer.volume > 0) {
                                SoundPlayer.volume--;
                            }
                            SoundPlayer.volumeControl.setLevel(SoundPlayer.volume * 10);
                            if (SoundPlayer.volume == 0) {
                                GameCanvas.optionOn = false;
                                GameCanvas.soundPlaying = false;
                                SoundPlayer.stop();
                                SoundPlayer.volume = 0;
                            }
                        }
                        break;
                    }
                    // DOWN moves the highlight to a lower row (a smaller index) and UP to a higher
                    // one, within 0 to 2.
                    case -2: 
                    case DOWN:
                    case KEY_NUM8: {
                        if (GameCanvas.menuIndex > 0) {
                            GameCanvas.menuIndex--;
                        }
                        break;
                    }
                    case -1: 
                    case UP:
                    case KEY_NUM2: {
                        if (GameCanvas.menuIndex < 2) {
                            GameCanvas.menuIndex++;
                        }
                        break;
                    }
                }
                repaint();
                break;
            }
            case 8: {
                // Keys are ignored while the scene is loading.
                if (this.needsReload) break;
                if (GameCanvas.sceneType == 'A') {
                    // In an 'A' scene, the first key only clears waitingStart; after that, only
                    // fire counts.
                    if (!this.waitingStart) {
                        switch (keyCode) {
                            case -5:
                            case KEY_NUM5: {
                                System.out.println(new StringBuffer().append("Strzal: ").append(GameCanvas.shotStage).toString());
                                // A shot in stage 2 fixes cursorX and counts as a hit when the
                                // marker is within one text-font height of the centre. For
                                // example, width 240, half width 60 and a 16-pixel font accept
                                // animCounter values from 44 to 76.
                                if (GameCanvas.shotStage == 2) {
                                    this.cursorX = this.screenWidth / 2 - this.frameHalfWidth + this.animCounter;
                                    if (this.screenWidth / 2 - this.frameHalfWidth + this.animCounter >= this.screenWidth / 2 - TextRenderer.textFontHeight && this.screenWidth / 2 - this.frameHalfWidth + this.animCounter <= this.screenWidth / 2 + TextRenderer.textFontHeight) {
                                        this.firstHit = true;
                                        this.animCounter = 0;
                                    }
                                }
                                if (GameCanvas.shotStage == 3) {
                                    // Stage 3 checks the vertical marker the same way against
                                    // screenHeight, giving the same animCounter range, and counts
                                    // only after a first hit. In gameMode 2 with sound on, it also
                                    // plays the effect.
                                    if (this.screenHeight / 2 - this.frameHalfWidth + this.animCounter >= this.screenHeight / 2 - TextRenderer.textFontHeight && this.screenHeight / 2 - this.frameHalfWidth + this.animCounter <= this.screenHeight / 2 + TextRenderer.textFontHeight && this.firstHit) {
                                        this.secondHit = true;
                                    }
                                    if (GameCanvas.soundPlaying && GameCanvas.optionOn && GameCanvas.gameMode == 2) {
                                        SoundPlayer.playEffect();
                                    }
                                }
                                // Each fire advances the stage. Stage 1 is skipped when its text
                                // is "(-) ", a miss jumps from stage 4 to 6 past the result texts,
                                // and a "(-) " text at stage 5 also ends the scene.
                                GameCanvas.shotStage++;
                                System.out.println(new StringBuffer().append("strzal ").append(GameCanvas.shotStage).toString());
                                this.animCounter = 0;
                                this.repaint();
                                if (GameCanvas.shotStage == 1 && GameCanvas.scenarioText[GameCanvas.textIndices[GameCanvas.shotStage]][0].compareTo("(-) ") == 0) {
                                    GameCanvas.shotStage = 2;
                                }
                                if (GameCanvas.shotStage == 4 && (!this.firstHit || !this.secondHit)) {
                                    GameCanvas.shotStage = 6;
                                }
                                if (GameCanvas.shotStage == 5) {
                                    if (GameCanvas.scenarioText[GameCanvas.textIndices[GameCanvas.shotStage]][0].compareTo("(-) ") == 0) {
                                        GameCanvas.shotStage = 6;
                                        break;
                                    }
                                    this.repaint();
                                }
                                break;
                            }
                        }
                        break;
                    }
                    this.waitingStart = false;
                    System.gc();
                } else if (this.showIntro) {
                    // The first key in a dialogue scene only hides the intro hint.
                    this.showIntro = false;
                } else {
                    // On a scene with several options, the next key only hides the choice hint,
                    // and only once.
                    if (this.showHint && GameCanvas.optionCount > 1) {
                        this.showHint = false;
                        break;
                    }
                    switch (keyCode) {
                        // Star (or raw -7) opens the in-game wheel over the scene.
                        case -7: 
                        case KEY_STAR: {
                            this.state = 3;
                            this.scrollIn = true;
                            break;
                        }
                        case -5: 
                        case KEY_NUM5: {
                            // Fire with the reply showing goes to the option's target, where a
                            // target of 0 opens the end screen. 'R' scenes instead take the target
                            // chosen by the counter of scene frameId.
                            if (this.selectedSub == 1) {
                                if (GameCanvas.sceneType != 'R') {
                                    GameCanvas.sceneIndex = GameCanvas.targetScenes[this.selectedOption];
                                    if (GameCanvas.sceneIndex == 0) {
                                        this.state = 10;
                                        this.scrollIn = true;
                                        this.useGameBackground = false;
                                        break;
                                    }
                                    this.needsReload = true;
                                    this.state = 8;
                                    break;
                                }
                                GameCanvas.sceneIndex = GameCanvas.targetScenes[GameCanvas.sceneCounters[GameCanvas.frameId]];
                            } else {
                                // Fire on a choice shows its reply, except in 'F' scenes, which
                                // open the end screen. Other non-'V' scenes add the option index
                                // to the scene's counter: picking option 2 on a visited scene
                                // (counter 1) stores 3 for later 'R' scenes. If the reply text is
                                // "(-) ", play jumps to the target at once.
                                this.selectedSub = 1;
                                if (GameCanvas.sceneType == 'F') {
                                    this.state = 10;
                                    this.scrollIn = true;
                                    this.useGameBackground = false;
                                    break;
                                }
                                if (GameCanvas.sceneType != 'V') {
                                    GameCanvas.sceneCounters[GameCanvas.sceneIndex] += this.selectedOption;
                                }
                                if (GameCanvas.scenarioText[GameCanvas.textIndices[2 * this.selectedOption + this.selectedSub]][0].compareTo("(-) ") != 0) break;
                                if (GameCanvas.sceneType == 'R') {
                                    GameCanvas.sceneIndex = GameCanvas.targetScenes[GameCanvas.sceneCounters[GameCanvas.frameId]];
                                } else {
                                    GameCanvas.sceneIndex = GameCanvas.targetScenes[this.selectedOption];
                                }
                            }
                            this.needsReload = true;
                            break;
                        }
                        case -4: 
                        case RIGHT:
                        case KEY_NUM6: {
                            // In 'D', 'C' and 'G' scenes, RIGHT cycles the choice with
                            // wrap-around: with three options, 2 goes back to 0, and with one
                            // option it stays 0. Landing on a "(-) " text jumps to that option's
                            // target.
                            if (this.selectedSub == 0 && (GameCanvas.sceneType == 'D' || GameCanvas.sceneType == 'C' || GameCanvas.sceneType == 'G')) {
                                if (GameCanvas.optionCount > 1 && this.selectedOption < GameCanvas.optionCount - 1) {
                                    ++this.selectedOption;
                                } else {
                                    this.selectedOption = 0;
                                }
                            }
                            if (GameCanvas.scenarioText[GameCanvas.textIndices[2 * this.selectedOption + this.selectedSub]][0].compareTo("(-) ") == 0) {
                                GameCanvas.sceneIndex = GameCanvas.targetScenes[this.selectedOption];
                                this.needsReload = true;
                                return;
                            }
                            this.repaint();
                            return;
                        }
                        case -3: 
                        case LEFT:
                        case KEY_NUM4: {
                            // LEFT mirrors RIGHT, wrapping from 0 to the last option.
                            if (this.selectedSub == 0 && (GameCanvas.sceneType == 'D' || GameCanvas.sceneType == 'C' || GameCanvas.sceneType == 'G')) {
                                if (GameCanvas.optionCount > 1 && this.selectedOption > 0) {
                                    --this.selectedOption;
                                } else {
                                    this.selectedOption = GameCanvas.optionCount - 1;
                                }
                            }
                            if (GameCanvas.scenarioText[GameCanvas.textIndices[2 * this.selectedOption + this.selectedSub]][0].compareTo("(-) ") == 0) {
                                GameCanvas.sceneIndex = GameCanvas.targetScenes[this.selectedOption];
                                this.needsReload = true;
                                return;
                            }
                            this.repaint();
                            return;
                        }
                        default:
                            return;
                    }
                }
                // Paths that fall through to here repaint; the left and right paths repaint
                // themselves and return.
                this.repaint();
                break;
            }
            case 9: {
                switch (keyCode) {
                    case -5:
                    case KEY_NUM5: {
                        System.gc();
                        if (this.isSpinning) break;
                        this.scrollIn = !this.scrollIn;
                        break;
                    }
                    case -4: 
                    case RIGHT:
                    case KEY_NUM6: {
                        if (GameCanvas.progress < (this.iconSize + TextRenderer.menuFontHeight + 10) / 2 || this.isSpinning) break;
                        this.spinLeft = true;
                        this.isSpinning = true;
                        break;
                    }
                    case -3:
                    case LEFT:
                    case KEY_NUM4: {
                        if (GameCanvas.progress < (this.iconSize + TextRenderer.menuFontHeight + 10) / 2 || this.isSpinning) break;
                        this.spinRight = true;
                        this.isSpinning = true;
                        break;
                    }
                }
                break;
            }
            case 10: {
                switch (keyCode) {
                    case -5:
                    case KEY_NUM5: {
                        System.gc();
                        if (this.isSpinning) break;
                        this.scrollIn = !this.scrollIn;
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Turns taps into the codes keyPressed handles, by screen region for each state. The first
     * matching test wins, and a tap exactly on a region edge may do nothing.
     */
    protected final void pointerPressed(int x, int y) {
        if (this.state == 1) {
            if (GameCanvas.progress >= 75) {
                this.keyPressed(FIRE);
            }
        } else {
        // On the open sound prompt, a tap on the centre icon column fires, and any other tap flips
        // the switch by sending LEFT.
        if (this.state == 4 && GameCanvas.progress >= (this.iconSize + TextRenderer.menuFontHeight + 10) / 2) {
            if (x < this.screenWidth / 2 + this.iconSize / 2 && x > this.screenWidth / 2 - this.iconSize / 2) {
                this.keyPressed(KEY_NUM5);
            } else {
                this.keyPressed(LEFT);
            }
        } else {
        // On the wheels, a tap on the centre column fires, and taps to its left or right turn the
        // wheel as LEFT or RIGHT.
        if (this.state == 2) {
            if (x < this.screenWidth / 2 + this.iconSize / 2 && x > this.screenWidth / 2 - this.iconSize / 2) {
                this.keyPressed(KEY_NUM5);
            } else if (x < this.screenWidth / 2 - this.iconSize / 2) {
                this.keyPressed(LEFT);
            } else if (x > this.screenWidth / 2 + this.iconSize / 2) {
                this.keyPressed(RIGHT);
            }
        } else if (this.state == 3) {
            if (x < this.screenWidth / 2 + this.iconSize / 2 && x > this.screenWidth / 2 - this.iconSize / 2) {
                this.keyPressed(KEY_NUM5);
            } else if (x < this.screenWidth / 2 - this.iconSize / 2) {
                this.keyPressed(LEFT);
            } else if (x > this.screenWidth / 2 + this.iconSize / 2) {
                this.keyPressed(RIGHT);
            }
        } else if (this.state == 9) {
            if (x < this.screenWidth / 2 + this.iconSize / 2 && x > this.screenWidth / 2 - this.iconSize / 2) {
                this.keyPressed(KEY_NUM5);
            } else if (x < this.screenWidth / 2 - this.iconSize / 2) {
                this.keyPressed(LEFT);
            } else if (x > this.screenWidth / 2 + this.iconSize / 2) {
                this.keyPressed(RIGHT);
            }
        } else if (this.state == 5) {
            // On pages, a tap in the left three quarters fires, which closes the page. In the
            // right quarter, a tap above the centre line scrolls up and one below it scrolls down.
            if (x < this.screenWidth - this.screenWidth / 4) {
                this.keyPressed(KEY_NUM5);
            } else if (x > this.screenWidth - this.screenWidth / 4 && y < this.screenHeight / 2) {
                this.keyPressed(UP);
            } else if (x > this.screenWidth - this.screenWidth / 4 && y > this.screenHeight / 2) {
                this.keyPressed(DOWN);
            }
        } else if (this.state == 6) {
            if (x < this.screenWidth - this.screenWidth / 4) {
                this.keyPressed(KEY_NUM5);
            } else if (x > this.screenWidth - this.screenWidth / 4 && y < this.screenHeight / 2) {
                this.keyPressed(UP);
            } else if (x > this.screenWidth - this.screenWidth / 4 && y > this.screenHeight / 2) {
                this.keyPressed(DOWN);
            }
        } else if (this.state == 7) {
            // On the options screen, a tap just below the centre, on the bottom row, fires when
            // that row is selected. Taps in the middle half move the selection down or up
            // depending on the side of the centre, and the outer quarters send RIGHT or LEFT on
            // the sound and volume rows.
            if (y > this.screenHeight / 2 + TextRenderer.menuFontHeight && y < this.screenHeight / 2 + 2 * TextRenderer.menuFontHeight && GameCanvas.menuIndex == 0) {
                this.keyPressed(KEY_NUM5);
            } else if (x < this.screenWidth - this.screenWidth / 4 && x > this.screenWidth / 4 && y > this.screenHeight / 2) {
                this.keyPressed(DOWN);
            } else if (x < this.screenWidth - this.screenWidth / 4 && x > this.screenWidth / 4 && y < this.screenHeight / 2) {
                this.keyPressed(UP);
            } else if (x > this.screenWidth - this.screenWidth / 4 && GameCanvas.menuIndex > 0) {
                this.keyPressed(RIGHT);
            } else if (x < this.screenWidth / 4 && GameCanvas.menuIndex > 0) {
                this.keyPressed(LEFT);
            }
        } else if (this.state == 10) {
            this.keyPressed(KEY_NUM5);
        } else if (this.state == 8) {
            // In scenes, 'A' scenes take any tap as fire. Otherwise a tap on the back image opens
            // the in-game wheel, the middle half fires, and the outer quarters cycle options when
            // there are several.
            if (GameCanvas.sceneType == 'A') {
                this.keyPressed(KEY_NUM5);
            } else if (this.useBackImage == 1 && y < this.backImage.getHeight() && x > this.screenWidth - this.backImage.getWidth()) {
                this.keyPressed(KEY_STAR);
            } else {
                if (x > this.screenWidth / 4 && x < this.screenWidth - this.screenWidth / 4) {
                    this.keyPressed(KEY_NUM5);
                }
                if (GameCanvas.optionCount > 1) {
                    if (x < this.screenWidth / 4) {
                        this.keyPressed(LEFT);
                    } else if (x > this.screenWidth - this.screenWidth / 4) {
                        this.keyPressed(RIGHT);
                    }
                }
            }
        }
            }
        }
    }
}
