/*
 * Static store of shared game data. It has localized strings selected by language code and numeric
 * id, and it builds glyph sets from those strings so the generated fonts cover both languages.
 * Level records are one '#'-separated string in libGDX Preferences under "Treasure Preferences".
 * Each setting has its own key, with defaults when the key is missing. Every save flushes at once,
 * and every load opens the preferences by name again, so no state is held here apart from
 * monsterDelay.
 */
package ru.ixmemex.klad2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Общие данные игры
 *
 */
public class GameSettings {
    /**
     * Public and mutable, so any class can change it for all the others; it starts at 20.
     */
    public static int monsterDelay = 20;
    /**
     * The language check upper-cases the code, so "ru" and "RU" both give Russian; every other
     * code gives English. Ids without a case return the language's fallback text, for example 26
     * gives "No translation" in English.
     */
    public static final String getLocalizedText(String lang, int stringId){
        if(lang.toUpperCase().equals("RU")) { //NON-NLS
            switch (stringId) {
                case 1:
                    return "Гробница"; //NON-NLS
                case 2:
                    return "Неудачная попытка"; //NON-NLS
                case 3:
                    // The '#' and '*' marks are part of the text handed to the menus; the English
                    // block keeps the same marks in the same places.
                    return "##*Игра#*" + //NON-NLS
                            "Настройки#*" + //NON-NLS
                            "О программе#*" + //NON-NLS
                            "Выход";
                case 4:
                    // The lower-case tokens sl, ks, ko, mz and lg appear in both languages at the
                    // same positions.
                    return "#*" + //NON-NLS
                            "Сложность: sl#*" + //NON-NLS
                            "Скорость: ks#*" + //NON-NLS
                            "Управление: ko#*" + //NON-NLS
                            "Звук: mz#*" + //NON-NLS
                            "Язык: lg" + //NON-NLS
                            "##*" + //NON-NLS
                            "Назад";
                case 5:
                    return "Без врагов"; //NON-NLS
                case 6:
                    return "1 враг"; //NON-NLS
                case 7:
                    return "2 врага"; //NON-NLS
                case 8:
                    return "Медленно"; //NON-NLS
                case 9:
                    return "Нормально"; //NON-NLS
                case 10:
                    return "Быстро"; //NON-NLS
                case 11:
                    return "Левое"; //NON-NLS
                case 12:
                    return "Правое"; //NON-NLS
                case 13:
                    return "Русский"; //NON-NLS
                case 14:
                    return "Английский"; //NON-NLS
                case 15:
                    return "Вкл"; //NON-NLS
                case 16:
                    return "Выкл"; //NON-NLS
                case 17:
                    return "Тихо"; //NON-NLS
                case 18:
                    return "Громко"; //NON-NLS
                case 19:
                    return "#Программист: П. Новак" + //NON-NLS
                            "#Дизайн: М. Коваленко" + //NON-NLS
                            "#Редактор: Tarvin" + //NON-NLS
                            "#Музыка: OLEG VETROV" + //NON-NLS
                            "##*Назад";
                case 20:
                    return "КЛАД"; //NON-NLS
                case 21:
                    return "по следам легенды"; //NON-NLS
                case 22:
                    return "Нажмите для продолжения"; //NON-NLS
                case 23:
                    return "Пауза"; //NON-NLS
                case 24:
                    return "Меню"; //NON-NLS
                case 25:
                    return "Уровень пройден"; //NON-NLS
                default:
                    return "Без перевода"; //NON-NLS
            }
        }
        // Reached for any code other than RU, including an empty string.
        switch (stringId){
            case 1:
                return "Tomb"; //NON-NLS
            case 2:
                return "You failed"; //NON-NLS
            case 3:
                return "##*Game#*" + //NON-NLS
                        "Settings#*" + //NON-NLS
                        "About#*" + //NON-NLS
                        "Exit";
            case 4:
                return "#*" + //NON-NLS
                        "Difficulty: sl#*" + //NON-NLS
                        "Speed: ks#*" + //NON-NLS
                        "Controls: ko#*" + //NON-NLS
                        "Sound: mz#*" + //NON-NLS
                        "Language: lg" + //NON-NLS
                        "##*" + //NON-NLS
                        "Back";
            case 5:
                return "Without enemies"; //NON-NLS
            case 6:
                return "1 enemy"; //NON-NLS
            case 7:
                return "2 enemy"; //NON-NLS
            case 8:
                return "Slow"; //NON-NLS
            case 9:
                return "Normal"; //NON-NLS
            case 10:
                return "Fast"; //NON-NLS
            case 11:
                return "Left"; //NON-NLS
            case 12:
                return "Right"; //NON-NLS
            case 13:
                return "Russian"; //NON-NLS
            case 14:
                return "English"; //NON-NLS
            case 15:
                return "On"; //NON-NLS
            case 16:
                return "Off"; //NON-NLS
            case 17:
                return "Quiet"; //NON-NLS
            case 18:
                return "Loud"; //NON-NLS
            case 19:
                return "#Programmer: P. Novak" + //NON-NLS
                        "#Design: M. Kovalenko" + //NON-NLS
                        "#Editor: Tarvin" + //NON-NLS
                        "#Music: OLEG VETROV" + //NON-NLS
                        "##*Back";
            case 20:
                return "Treasure"; //NON-NLS
            case 21:
                return ("In footsteps of the legend"); //NON-NLS
            case 22:
                return "Tap for contine"; //NON-NLS
            case 23:
                return "Pause"; //NON-NLS
            case 24:
                return "Menu"; //NON-NLS
            case 25:
                return "Level complited"; //NON-NLS
            default:
                return "No translation";
        }}


    /**
     * Puts the English and Russian text for one id together, so a glyph set built from it covers
     * both alphabets.
     */
    private static final String getBilingualText(int stringId){
        return getLocalizedText("EN", stringId) +
        getLocalizedText("RU", stringId);
    }

    /**
     * Glyphs for the bold font: the title in both languages plus the ten digits.
     */
    private static final String boldFontText(){
        return getBilingualText(GameSettings.KLAD) + " 1234567890"; //NON-NLS
    }

    /**
     * Glyphs for the small font come from the subtitle, prompt, pause and menu strings in both
     * languages plus a space. Letters outside this set are not generated for that font.
     */
    private static final String smallFontText(){
        return
            getBilingualText(GameSettings.SUBTITLE) +
            getBilingualText(GameSettings.TOCONTINE) +
            getBilingualText(GameSettings.PAUSE) +
            getBilingualText(GameSettings.MENU) +
            getBilingualText(GameSettings.MENU) + " ";
    }

    /**
     * Covers ids 0 to 49 in both languages. Ids with no case add only the fallback text, so the
     * set is the union of every defined string, the fallback letters, digits, '/' and brackets.
     */
    private static final String regularFontText(){
            String temp = "";
            for(int i=0;i<50;i++){
                temp += getBilingualText(i);
            }
            return temp + " 1234567890/[]"; //NON-NLS
    }

    // Строковые ресурсы

    public static final int KLAD = 20; //Клад
    /**
     * Each of these ids matches a case in getLocalizedText.
     */
    public static final int SUBTITLE = 21; //по следам легенды
    public static final int TOCONTINE = 22; //Нажмите для продолжения
    public static final int PAUSE = 23; // Пауза
    public static final int MENU = 24; // Меню

    /**
     * Records are kept as one string of rows, each followed by '#'. A row matching both level index
     * and difficulty keeps the higher stars. If no row matches, a new one is appended. If several rows
     * match, each is updated. Example: with nothing stored, split gives one empty row, that row is
     * skipped, and the saved text is the new row followed by '#'.
     */
    public static final void saveRecord(int levelIndex, int difficulty, int stars){
        String levels = loadRecordString();

        boolean addHighScore = true;

        // Arrays.asList gives a fixed-size list, so it is wrapped in an ArrayList to allow the add
        // below. split drops trailing empty strings, so "a#b#" gives two rows, while "" gives one
        // empty row.
        ArrayList<String> recordTable = new ArrayList<String>(Arrays.asList(levels.split("#")));

        for(int i=0;i<recordTable.size();i++){
            String row = recordTable.get(i);
            if(row.length() != 0){
                LevelRecord record = new LevelRecord(row);
                if(difficulty == record.difficulty && levelIndex == record.levelIndex){
                    // Only a strictly higher count replaces the row; an equal or lower count
                    // leaves it as it was, but still stops a new row from being appended.
                    if(stars > record.stars){
                        record.stars = stars;
                        recordTable.set(i, record.toString());
                    }
                    addHighScore = false;
                }
            }
        }

        if(addHighScore) {
            recordTable.add(new LevelRecord(levelIndex, difficulty, stars).toString());
        }

        // Empty rows are dropped and each kept row gets its own trailing '#', so the stored text
        // always ends in '#' unless it is empty.
        String text = "";
        for(int i=0;i<recordTable.size();i++){
            String row = recordTable.get(i);
            if(row.length() != 0)
                text += row + "#";
        }

        saveRecordString(text);
    }

    /**
     * Replaces the contents of the caller's list with the rows for that difficulty from every level.
     */
    public static final void loadRecords(int difficulty, List<LevelRecord> records) {
        // Clearing first lets the caller reuse one list; with nothing stored the list stays empty.
        records.clear();

        String levels = loadRecordString();

        ArrayList<String> recordTable = new ArrayList<String>(Arrays.asList(levels.split("#")));

        for(int i=0;i<recordTable.size();i++) {
            String row = recordTable.get(i);
            if(row.length() != 0){
                LevelRecord record = new LevelRecord(row);

                // Rows are added in stored order; rows for the same level at other difficulties
                // are skipped.
                if(difficulty == record.difficulty){
                    records.add(record);
                }
            }
        }
    }

    /**
     * Overwrites the whole record text under one key. flush writes it to storage at once.
     */
    public static final void saveRecordString(String records){
        Preferences pref = Gdx.app.getPreferences("Treasure Preferences"); //NON-NLS
        pref.putString("LevelComplit", records); //NON-NLS
        pref.flush();
    }

    /**
     * Each save method writes one key and flushes immediately, so a setting survives even if the
     * app stops right after.
     */
    public static final void saveControlMode(int control){
        Preferences pref = Gdx.app.getPreferences("Treasure Preferences"); //NON-NLS
        pref.putInteger("ControlMode", control); //NON-NLS
        pref.flush();
    }

    public static final void saveSpeed(int speed){
        Preferences pref = Gdx.app.getPreferences("Treasure Preferences"); //NON-NLS
        pref.putInteger("Speed", speed); //NON-NLS
        pref.flush();
    }

    public static final void saveLocalisation(String lang){
        Preferences pref = Gdx.app.getPreferences("Treasure Preferences"); //NON-NLS
        pref.putString("Localisation", lang); //NON-NLS
        pref.flush();
    }

    public static final void saveHard(int difficulty){
        Preferences pref = Gdx.app.getPreferences("Treasure Preferences"); //NON-NLS
        pref.putInteger("Hard", difficulty); //NON-NLS
        pref.flush();
    }

    public static final void saveSound(float volume){
        Preferences pref = Gdx.app.getPreferences("Treasure Preferences"); //NON-NLS
        pref.putFloat("Sound", volume); //NON-NLS
        pref.flush();
    }

    public static final int loadControlMode(){
        // Returns 0 when the key was never saved.
        return Gdx.app.getPreferences("Treasure Preferences").getInteger("ControlMode", 0); //NON-NLS
    }

    public static final String loadRecordString(){
        // Returns an empty string when no record was saved, which the record parsers treat as no
        // rows.
        return Gdx.app.getPreferences("Treasure Preferences").getString("LevelComplit", ""); //NON-NLS
    }

    public static final int loadSpeed(){
        // Returns 4 when the speed was never saved.
        return Gdx.app.getPreferences("Treasure Preferences").getInteger("Speed", 4); //NON-NLS
    }

    public static final int loadHard(){
        // Returns 0 when the difficulty was never saved.
        return Gdx.app.getPreferences("Treasure Preferences").getInteger("Hard", 0); //NON-NLS
    }

    public static final String loadLocalisation(){
        // Defaults to "EN", which getLocalizedText treats as English.
        return Gdx.app.getPreferences("Treasure Preferences").getString("Localisation", "EN"); //NON-NLS
    }

    public static final float loadSound(){
        // Defaults to 0.5; GameScreen scales this by 0.15 for music.
        return Gdx.app.getPreferences("Treasure Preferences").getFloat("Sound", 0.5f); //NON-NLS
    }

    /**
     * Builds a 20-pixel font that holds only the small glyph set. Linear filtering smooths scaled
     * text. The generator is released once the font is made, and the caller owns the returned
     * font.
     */
    public static final BitmapFont createSmallFont(){
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/AznauriRoundRegular.ttf")); //NON-NLS
        FreeTypeFontParameter param = new FreeTypeFontParameter();
        param.size = 20;
        param.characters = smallFontText();
        BitmapFont font = generator.generateFont(param);
        font.setColor(Color.WHITE);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        generator.dispose();
        return font;
    }

    /**
     * Same steps at 40 pixels from the bold face, holding only the title and digit glyphs.
     */
    public static final BitmapFont createBoldFont(){
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/AznauriRoundBold.ttf")); //NON-NLS
        FreeTypeFontParameter param = new FreeTypeFontParameter();
        param.size = 40;
        param.characters = boldFontText();
        BitmapFont font = generator.generateFont(param);
        font.setColor(Color.WHITE);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        generator.dispose();
        return font;
    }

    /**
     * Same steps at 40 pixels, holding the widest glyph set, built from all localized strings.
     */
    public static final BitmapFont createRegularFont(){
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/AznauriRoundRegular.ttf")); //NON-NLS
        FreeTypeFontParameter param = new FreeTypeFontParameter();
        param.size = 40;
        param.characters = regularFontText();
        BitmapFont font = generator.generateFont(param);
        font.setColor(Color.WHITE);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        generator.dispose();
        return font;
    }

}
