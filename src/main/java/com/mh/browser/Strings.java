/*
 * Holds the interface texts as static fields that every screen reads. They are filled from a
 * language file, from the "lng" record store, or from built-in Russian defaults. loadLanguage
 * reads a text file, splits it into lines and drops comment and blank lines. If at least 38 lines
 * remain, it saves them to "lng" and decodes the first 38 into the fields by position.
 * initLanguage, which the constructor also calls, reads "lng" back and decodes it, or falls back
 * to the defaults and deletes the store. The fields stay null until one of these two methods has
 * run.
 */
package com.mh.browser;

import com.zalneren.FileStore;

class Strings {
    /**
     * Both loaders fill these fields in the same positional order, from okText at entry 0 to send
     * at entry 37.
     */
    public static String okText;
    public static String settings;
    public static String quickJump;
    public static String standard;
    public static String noChanges;
    public static String add;
    public static String addRecord;
    public static String language;
    public static String save;
    public static String delete;
    public static String newLabel;
    public static String load;
    public static String error;
    public static String loadVariant;
    public static String skin;
    public static String font;
    public static String sectionNumberPrompt;
    public static String playlistNamePrompt;
    public static String playlistMinSizeMsg;
    public static String lastState;
    public static String createPlaylist;
    public static String cancel;
    public static String back;
    public static String playlist;
    public static String playlists;
    public static String mainMenu;
    public static String files;
    public static String music;
    public static String video;
    public static String exit;
    public static String rider;
    public static String url;
    public static String urlPrompt;
    public static String chooseType;
    public static String connectionError;
    public static String phonePrompt;
    public static String smsQuote;
    public static String send;

    public Strings() {
        this.initLanguage();
    }

    /**
     * If the file can't be read, the defaults are set and the "lng" store is deleted. A later
     * initLanguage then also falls back to the defaults.
     */
    public static void loadLanguage(String file) {
        System.out.println("LNG Loading: " + file);

        byte[] bb1 = null;
        // Counts lines as breaks plus one. Example: "a\r\nb\r\nc" has 2 CRs, giving size 3.
        int size = 1;
        try {
            bb1 = FileStore.readFileBytes(file);
        } catch (Exception ex3) {
            System.out.println(ex3);

            okText = "OK";
            settings = "Настройки";
            quickJump = "Быстрый переход";
            standard = "Стандарт";
            noChanges = "Без Изменений";
            add = "Добавить";
            addRecord = "Доб.(Рекр.)";
            language = "Язык";
            save = "Сохранить";
            delete = "Удалить";
            newLabel = "НОВЫЙ";
            load = "Загрузить";
            error = "Ошибка";
            loadVariant = "Вариант загрузки";
            skin = "Скин";
            font = "Шрифт";
            sectionNumberPrompt = "Введите номер раздела(1 раздел = 2.5кб)";
            playlistNamePrompt = "Введите имя плэйлиста";
            playlistMinSizeMsg = "Минимальный размер плэйлиста - 3 пункта";
            lastState = "Последнее состояние";
            createPlaylist = "Создать новый плэйлист";
            cancel = "Отмена";
            back = "Назад";
            playlist = "Плэйлист";
            playlists = "Плэйлисты";
            mainMenu = "Главное меню";
            files = "Файлы";
            music = "Музыка";
            video = "Видео";
            exit = "Выход";
            rider = "Ридер";
            url = "URL";
            urlPrompt = "Введите URL объекта";
            chooseType = "Выберите тип";
            connectionError = "Ошибка соединения";
            phonePrompt = "Введите номер телефона";
            smsQuote = "Отправка цитаты по SMS";
            send = "Отправить";
            try {
                FileStore.deleteRecordStore("lng");
            } catch (Exception asd) {
                System.out.println("no RMS");
            }
            System.out.println("Rus lng");
            return;
        }

        // count lines by their CR characters
        for (int i = 0; i < bb1.length; i++) {
            if ((char) 13 == bb1[i]) {
                size++;
            }

        }
        // A file with no CR breaks its lines at LF alone.
        int br = 13, skip = 2;
        if (size == 1) {
            br = 10;
            skip = 1;
            for (int i = 0; i < bb1.length; i++) if (bb1[i] == 10) size++;
        }
        // Positions found in the byte array are used as character positions in substring. They
        // agree only while each byte decodes to exactly one character.
        String kys12 = new String(bb1);
        String b = null;

        // With no line break at all, the whole file is one line.
        String[] Cond = new String[] { kys12 };
        // Cond1 keeps this size of 198 only for a one-line file. There kol is at most 1, so the
        // file is always refused further down.
        String[] Cond1 = new String[198];
        if (size > 1) {

            Cond = new String[size];
            Cond1 = new String[size];
            int u = 0;
            int t = 0;
            for (int a = 0; a < kys12.getBytes().length; a++) {
                // CR marks a break, and skip 2 assumes each CR is followed by one LF. A file with
                // bare CRs loses the first character of each following line; one with no CR
                // breaks at each LF and skips 1.
                if (kys12.getBytes()[a] == br) {
                    // lines after the first start behind the CR LF pair, or the LF
                    if (t > 0) {
                        // Trace for "a\r\nb\r\nc": the CR at 1 gives "a" with u = 1; the CR at 4
                        // gives substring(3,4) = "b" with u = 4; the tail below gives
                        // substring(6,7) = "c".
                        Cond[t] = kys12.substring(u + skip, a);
                    } else {
                        Cond[t] = kys12.substring(u, a);
                    }

                    t++;
                    u = a;
                }
            }
            // A file that ends with a line break leaves this last piece empty, and the filter
            // below drops it.
            Cond[size - 1] = kys12.substring(u + skip, kys12.length());
        }

        int kol = 0;

        for (int i = 0; i < Cond.length; i++) {
            // Backslashes become slashes before the comment test. A '#' anywhere in a line drops
            // the whole line, not only a leading one.
            Cond[i] = Cond[i].replace('\\', '/');
            if (Cond[i].indexOf("#") >= 0) {
                // Это комментарий, пропускаем
                continue;
            }
            if (Cond[i].length() > 0) {
                Cond1[kol] = Cond[i];
                kol++;
            }
        }

        // res is the first kol kept lines. ii always equals i.
        String[] res = new String[kol];
        int ii = 0;
        for (int i = 0; i < kol; i++) {

            res[ii] = Cond1[i];
            ii++;
        }
        // A pack of fewer than 38 kept lines is refused whole: nothing is saved or changed.
        if (kol < 38) {
            return;
        }
        try {
            // Every kept line is stored undecoded, even beyond 38. A save failure is ignored, and
            // the fields are still set from res.
            FileStore.saveStringArray("lng", res);
        } catch (Exception qqq) {
        }
        // Entries map to fields by position after comments and blank lines are removed, so the
        // file must keep this order.
        okText = mme.decodeString(res[0]);
        settings = mme.decodeString(res[1]);
        quickJump = mme.decodeString(res[2]);
        standard = mme.decodeString(res[3]);
        noChanges = mme.decodeString(res[4]);
        add = mme.decodeString(res[5]);
        addRecord = mme.decodeString(res[6]);
        language = mme.decodeString(res[7]);
        save = mme.decodeString(res[8]);
        delete = mme.decodeString(res[9]);
        newLabel = mme.decodeString(res[10]);
        load = mme.decodeString(res[11]);
        error = mme.decodeString(res[12]);
        loadVariant = mme.decodeString(res[13]);
        skin = mme.decodeString(res[14]);
        font = mme.decodeString(res[15]);
        sectionNumberPrompt = mme.decodeString(res[16]);
        playlistNamePrompt = mme.decodeString(res[17]);
        playlistMinSizeMsg = mme.decodeString(res[18]);
        lastState = mme.decodeString(res[19]);
        createPlaylist = mme.decodeString(res[20]);
        cancel = mme.decodeString(res[21]);
        back = mme.decodeString(res[22]);
        playlist = mme.decodeString(res[23]);
        playlists = mme.decodeString(res[24]);
        mainMenu = mme.decodeString(res[25]);
        files = mme.decodeString(res[26]);
        music = mme.decodeString(res[27]);
        video = mme.decodeString(res[28]);
        exit = mme.decodeString(res[29]);
        rider = mme.decodeString(res[30]);
        url = mme.decodeString(res[31]);
        urlPrompt = mme.decodeString(res[32]);
        chooseType = mme.decodeString(res[33]);
        connectionError = mme.decodeString(res[34]);
        phonePrompt = mme.decodeString(res[35]);
        smsQuote = mme.decodeString(res[36]);
        send = mme.decodeString(res[37]);

        System.out.println("ok");

    }

    /**
     * Restores texts saved by loadLanguage. Unlike loadLanguage, the fallback sets load to
     * "Играть/Читать". The stored strings are saved undecoded, so they are decoded here.
     */
    public static void initLanguage() {
        String[] res = null;
        try {
            // A null result fails at res.length and takes the same fallback path as a missing
            // store.
            res = FileStore.readRecordStrings("lng");
            // a record of fewer than 38 texts is dropped like a missing one
            if (res.length < 38) throw new Exception("lng entries=" + res.length);
        } catch (Exception eqeq) {
            okText = "OK";
            settings = "Настройки";
            quickJump = "Быстрый переход";
            standard = "Стандарт";
            noChanges = "Без Изменений";
            add = "Добавить";
            addRecord = "Доб.(Рекр.)";
            language = "Язык";
            save = "Сохранить";
            delete = "Удалить";
            newLabel = "НОВЫЙ";
            load = "Играть/Читать";
            error = "Ошибка";
            loadVariant = "Вариант загрузки";
            skin = "Скин";
            font = "Шрифт";
            sectionNumberPrompt = "Введите номер раздела(1 раздел = 2.5кб)";
            playlistNamePrompt = "Введите имя плэйлиста";
            playlistMinSizeMsg = "Минимальный размер плэйлиста - 3 пункта";
            lastState = "Последнее состояние";
            createPlaylist = "Создать новый плэйлист";
            cancel = "Отмена";
            back = "Назад";
            playlist = "Плэйлист";
            playlists = "Плэйлисты";
            mainMenu = "Главное меню";
            files = "Файлы";
            music = "Музыка";
            video = "Видео";
            exit = "Выход";
            rider = "Ридер";
            url = "URL";
            urlPrompt = "Введите URL объекта";
            chooseType = "Выберите тип";
            connectionError = "Ошибка соединения";
            phonePrompt = "Введите номер телефона";
            smsQuote = "Отправка цитаты по SMS";
            send = "Отправить";
            // Deleting the store here means a short or unreadable record is not read again; the
            // next start goes straight to the defaults.
            try {
                FileStore.deleteRecordStore("lng");
            } catch (Exception asd) {
            }
            System.out.println("lngex=" + eqeq);
            return;
        }
        try {
            // All entries are decoded before any field is assigned. If decoding throws, every
            // field keeps its earlier value, which is null on a first run.
            for (int i = 0; i < res.length; i++) res[i] = mme.decodeString(res[i]);
            // Only entries 0 to 37 are used; any extra stored lines are decoded but ignored.
            okText = res[0];
            settings = res[1];
            quickJump = res[2];
            standard = res[3];
            noChanges = res[4];
            add = res[5];
            addRecord = res[6];
            language = res[7];
            save = res[8];
            delete = res[9];
            newLabel = res[10];
            load = res[11];
            error = res[12];
            loadVariant = res[13];
            skin = res[14];
            font = res[15];
            sectionNumberPrompt = res[16];
            playlistNamePrompt = res[17];
            playlistMinSizeMsg = res[18];
            lastState = res[19];
            createPlaylist = res[20];
            cancel = res[21];
            back = res[22];
            playlist = res[23];
            playlists = res[24];
            mainMenu = res[25];
            files = res[26];
            music = res[27];
            video = res[28];
            exit = res[29];
            rider = res[30];
            url = res[31];
            urlPrompt = res[32];
            chooseType = res[33];
            connectionError = res[34];
            phonePrompt = res[35];
            smsQuote = res[36];
            send = res[37];

            System.out.println("ok");
        } catch (Exception eqeq) {
            System.out.println("lngex1=" + eqeq);
        }

    }

}
