package ru.ixmemex.klad2;

import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.g2d.freetype.a_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Общие данные игры
 *
 */
public class GameSettings {
    public static int fontSize = 20;
    /**
     * lang is compared after upper-casing, so "ru" also selects Russian. Any other value gives
     * English. lang must not be null. An id without a case returns that language's fallback text.
     */
    public static final String getLocalizedText(String lang, int stringId){
        if(lang.toUpperCase().equals("RU")) { //NON-NLS
            switch (stringId) {
                case 1:
                    return "Гробница"; //NON-NLS
                case 2:
                    return "Неудачная попытка"; //NON-NLS
                case 3:
                    // When editing the wording, keep the '#' and '*' marks and the two-letter
                    // tokens as they are. Both language branches must use the same ids.
                    return "##*Игра#*" + //NON-NLS
                            "Настройки#*" + //NON-NLS
                            "О программе#*" + //NON-NLS
                            "Выход";
                case 4:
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
     * English followed by Russian, so one string holds the characters of both languages.
     */
    private static final String getBilingualText(int stringId){
        return getLocalizedText("EN", stringId) +
        getLocalizedText("RU", stringId);
    }

    /**
     * Source text for createBoldFont: the title in both languages, plus the digits.
     */
    private static final String sampleText(){
        return getBilingualText(GameSettings.KLAD) + " 1234567890"; //NON-NLS
    }

    /**
     * Source text for createSmallFont.
     */
    private static final String fontCharacters(){
        return
            getBilingualText(GameSettings.ANYWAY) +
            getBilingualText(GameSettings.TOCONTINE) +
            getBilingualText(GameSettings.PAUSE) +
            getBilingualText(GameSettings.MENU) +
            getBilingualText(GameSettings.MENU) + " ";
    }

    /**
     * Source text for createRegularFont: ids 0 to 49 in both languages, which is 100 strings. Ids
     * without an entry add the two fallback texts.
     */
    private static final String allText(){
            String temp = "";
            for(int i=0;i<50;i++){
                temp += getBilingualText(i);
            }
            return temp + " 1234567890/[]"; //NON-NLS
    }

    // Строковые ресурсы

    public static final int KLAD = 20; //Клад
    /**
     * KLAD and these ids must match the case numbers in getLocalizedText.
     */
    public static final int ANYWAY = 21; //по следам легенды
    public static final int TOCONTINE = 22; //Нажмите для продолжения
    public static final int PAUSE = 23; // Пауза
    public static final int MENU = 24; // Меню

    /**
     * Records are kept as one string of rows, each followed by '#'. A row matching both level and
     * board keeps the higher score. If no row matches, a new one is appended. If several rows
     * match, each is updated. Example: with nothing stored, split gives one empty row, that row is
     * skipped, and the saved text is the new row followed by '#'.
     */
    public static final void saveRecord(int currentBoard, int highLevel, int highScore){
        String levels = loadRecordString();

        boolean addHighScore = true;

        ArrayList<String> recordTable = new ArrayList<String>();
        recordTable.clear();
        recordTable = new ArrayList<String>(Arrays.asList(levels.split("#")));

        for(int i=0;i<recordTable.size();i++){
            String row = recordTable.get(i);
            if(row.length() != 0){
                LevelRecord record = new LevelRecord(row);
                if(highLevel == record.level && currentBoard == record.board){
                    if(highScore > record.score){
                        record.score = highScore;
                        recordTable.set(i, record.toString());
                    }
                    addHighScore = false;
                }
            }
        }

        if(addHighScore) {
            recordTable.add(new LevelRecord(currentBoard, highLevel, highScore).toString());
        }

        String text = "";
        // Empty rows are dropped, so stray '#' separators do not build up across saves.
        for(int i=0;i<recordTable.size();i++){
            String row = recordTable.get(i);
            if(row.length() != 0)
                text += row + "#";
        }

        saveLevelComplete(text);
    }

    /**
     * Replaces the contents of the caller's list with the rows for that level from every board.
     */
    public static final void loadRecords(int highLevel, List<LevelRecord> level) {
        level.clear();

        String levels = loadRecordString();

        ArrayList<String> recordTable = new ArrayList<String>();
        recordTable.clear();
        recordTable = new ArrayList<String>(Arrays.asList(levels.split("#")));

        for(int i=0;i<recordTable.size();i++) {
            String row = recordTable.get(i);
            if(row.length() != 0){
                LevelRecord record = new LevelRecord(row);

                if(highLevel == record.level){
                    level.add(record);
                }
            }
        }
    }

    /**
     * Every setting shares one preferences name, and each save method flushes immediately.
     */
    public static final void saveLevelComplete(String level){
        b.a.a.o pref = b.a.a.i.a.a("Treasure Preferences"); //NON-NLS
        pref.a("LevelComplit", level); //NON-NLS
        pref.flush();
    }

    public static final void saveControlMode(int control){
        b.a.a.o pref = b.a.a.i.a.a("Treasure Preferences"); //NON-NLS
        pref.a("ControlMode", control); //NON-NLS
        pref.flush();
    }

    public static final void saveSpeed(int speed){
        b.a.a.o pref = b.a.a.i.a.a("Treasure Preferences"); //NON-NLS
        pref.a("Speed", speed); //NON-NLS
        pref.flush();
    }

    public static final void saveLocalisation(String lang){
        b.a.a.o pref = b.a.a.i.a.a("Treasure Preferences"); //NON-NLS
        pref.a("Localisation", lang); //NON-NLS
        pref.flush();
    }

    public static final void saveHard(int lvl){
        b.a.a.o pref = b.a.a.i.a.a("Treasure Preferences"); //NON-NLS
        pref.a("Hard", lvl); //NON-NLS
        pref.flush();
    }

    public static final void saveSound(float vlm){
        b.a.a.o pref = b.a.a.i.a.a("Treasure Preferences"); //NON-NLS
        pref.b("Sound", vlm); //NON-NLS
        pref.flush();
    }

    /**
     * Key names, including "LevelComplit", must match those in the save methods. Renaming one
     * makes values already stored unreachable.
     */
    public static final int loadControlMode(){
        return b.a.a.i.a.a("Treasure Preferences").b("ControlMode", 0); //NON-NLS
    }

    public static final String loadRecordString(){
        return b.a.a.i.a.a("Treasure Preferences").b("LevelComplit", ""); //NON-NLS
    }

    public static final int loadSpeed(){
        return b.a.a.i.a.a("Treasure Preferences").b("Speed", 4); //NON-NLS
    }

    public static final int loadHard(){
        return b.a.a.i.a.a("Treasure Preferences").b("Hard", 0); //NON-NLS
    }

    public static final String loadLocalisation(){
        return b.a.a.i.a.a("Treasure Preferences").b("Localisation", "EN"); //NON-NLS
    }

    public static final float loadSound(){
        return b.a.a.i.a.a("Treasure Preferences").a("Sound", 0.5f); //NON-NLS
    }

    /**
     * The three font builders differ only in the font file, the value 20 or 40, and which text
     * method feeds param.t.
     */
    public static final b_2 createSmallFont(){
        a_2 generator = new a_2(b.a.a.i.e.a("data/AznauriRoundRegular.ttf")); //NON-NLS
        a_2.c param = new a_2.c();
        param.a = 20;
        param.t = fontCharacters();
        b_2 font = generator.a(param);
        font.a(b.a.a.t.b_2.e);
        font.q().c().a(b.a.a.t.m.a_2.Linear, b.a.a.t.m.a_2.Linear);
        generator.a();
        return font;
    }

    public static final b_2 createBoldFont(){
        a_2 generator = new a_2(b.a.a.i.e.a("data/AznauriRoundBold.ttf")); //NON-NLS
        a_2.c param = new a_2.c();
        param.a = 40;
        param.t = sampleText();
        b_2 font = generator.a(param);
        font.a(b.a.a.t.b_2.e);
        font.q().c().a(b.a.a.t.m.a_2.Linear, b.a.a.t.m.a_2.Linear);
        generator.a();
        return font;
    }

    public static final b_2 createRegularFont(){
        a_2 generator = new a_2(b.a.a.i.e.a("data/AznauriRoundRegular.ttf")); //NON-NLS
        a_2.c param = new a_2.c();
        param.a = 40;
        param.t = allText();
        b_2 font = generator.a(param);
        font.a(b.a.a.t.b_2.e);
        font.q().c().a(b.a.a.t.m.a_2.Linear, b.a.a.t.m.a_2.Linear);
        generator.a();
        return font;
    }

}
