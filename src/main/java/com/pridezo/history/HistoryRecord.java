/*
 * Persists a list of records as one JSON document at PathConfig.fileDir, with one record per
 * FontItem id. Every change is a full cycle. load parses the whole file into a new list, the
 * change is made in memory, and save rewrites the whole list, so nothing is cached between calls.
 * Records are matched only by wordId. contains and hasOtherWord search a list the caller has
 * already loaded.
 */
package com.pridezo.history;

import com.pridezo.codec.StringDecoder;
import com.pridezo.app.PathConfig;
import com.pridezo.device.FileUtils;
import com.pridezo.device.Limits;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.files.FileDeleter;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史记录存储类
 */

public class HistoryRecord {

    /**
     * The only key that records are matched on; upsert fills it from FontItem.getId().
     */
    private int wordId;
    /**
     * As upsert assigns them, word holds FontItem.getVersion(), translation getName(), pinyin
     * getMd5(), example getDownloadUrl() and audio getFileName().
     */
    private String word;
    private String translation;
    private String pinyin;
    private String example;
    private String audio;

    /**
     * 更新或插入一条历史记录
     */
    public static void upsert(ScriptProtos.FontItem result) {
        // Starts from the persisted state; the change reaches disk only through the save at the
        // end.
        ArrayList<HistoryRecord> hisList = load();
        boolean hasTarget = false;
        // The loop does not stop at a match, so if the file holds duplicate ids, every one of them
        // is overwritten with the new values.
        for (int i = 0; i < hisList.size(); i++) {
            if (hisList.get(i).getWordId() == result.getId()) {
                hasTarget = true;
                hisList.get(i)
                    .setPinyin(result.getMd5())
                    .setExample(result.getDownloadUrl())
                    .setWord(result.getVersion())
                    .setTranslation(result.getName())
                    .setAudio(result.getFileName());
            }
        }
        // A new id is appended at the end, so the file keeps records in insertion order.
        if (!hasTarget) {
            hisList.add(new HistoryRecord()
                .setWordId(result.getId())
                .setTranslation(result.getName())
                .setWord(result.getVersion())
                .setExample(result.getDownloadUrl())
                .setPinyin(result.getMd5())
            .setAudio(result.getFileName()));
        }
        save(hisList);
    }

    /**
     * 删除一条历史记录
     */
    public static void remove(HistoryRecord target) {
        ArrayList<HistoryRecord> hisList = load();
        // Stays -1 when no record has the id, and then the list is saved unchanged. Only the first
        // match is removed, so a duplicate id would survive.
        int delIdx = -1;
        for (int i = 0; i < hisList.size(); i++) {
            if (hisList.get(i).getWordId() == target.getWordId()) {
                delIdx = i;
                break;
            }
        }
        if (delIdx >= 0) {
            hisList.remove(delIdx);
        }
        save(hisList);
    }

    /**
     * 保存历史纪录列表
     */
    public static void save(ArrayList<HistoryRecord> list) {
        // Runs before anything is serialized; the new file is built only from list and never
        // merged with the old content.
        FileDeleter.delete(PathConfig.fileDir);
        JSONObject result = new JSONObject();
        JSONArray all = new JSONArray();
        JSONObject item;
        for (int i = 0; i < list.size(); i++) {
            // Per-record try: a record that fails to serialize is logged and left out, and the
            // rest are still written.
            try {
                item = new JSONObject();
                // These six keys must be the same decoded strings that load reads with getInt and
                // getString, or records written here are skipped on load.
                item.put(StringDecoder.decode(""), list.get(i).getWordId());
                item.put(StringDecoder.decode(""), list.get(i).getTranslation());
                item.put(StringDecoder.decode(""), list.get(i).getWord());
                item.put(StringDecoder.decode(""), list.get(i).getExample());
                item.put(StringDecoder.decode(""), list.get(i).getPinyin());
                item.put(StringDecoder.decode(""), list.get(i).getAudio());
                all.put(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            result.put(StringDecoder.decode(""), all);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileDeleter.write(result.toString(), new File(PathConfig.fileDir), StringDecoder.decode(""));
    }

    /**
     * 历史记录列表是否包含有某个单词
     */
    public static boolean contains(ArrayList<HistoryRecord> list, int wordId) {
        // Linear scan that stops at the first match; an empty list gives false.
        boolean contains = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getWordId() == wordId) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * 是否存在单词ID相同但单词内容不同的记录
     */
    public static boolean hasOtherWord(ArrayList<HistoryRecord> list, int wordId, String target) {
        boolean hasOtherWord = false;
        for (int i = 0; i < list.size(); i++) {
            // A match needs the same id and a compareVersions result of exactly -1 between the
            // stored word and target. A missing id, or any other result, leaves false.
            if (list.get(i).getWordId() == wordId &&
                    Limits.compareVersions(list.get(i).getWord(), target) == -1) {
                hasOtherWord = true;
                break;
            }
        }
        return hasOtherWord;
    }

    /**
     * 读取历史记录列表
     */
    public static ArrayList<HistoryRecord> load() {
        ArrayList<HistoryRecord> list;
        // A missing file gives an empty list rather than null, so callers can iterate directly.
        if (FileUtils.exists(PathConfig.fileDir)) {
            try {
                list = new ArrayList<>();
                // A read or parse failure here, or a missing top-level array, falls to the outer
                // catch and also yields an empty list.
                JSONObject raw = new JSONObject(FileUtils.read(PathConfig.fileDir, StringDecoder.decode("")).toString());
                JSONArray all = raw.getJSONArray(StringDecoder.decode(""));
                HistoryRecord record;
                JSONObject rawRecord;
                for (int i = 0; i < all.length(); i++) {
                    // Per-record try: getInt and getString throw when a key is absent or has the
                    // wrong type, so such an entry is dropped silently while the others still
                    // load.
                    try {
                        record = new HistoryRecord();
                        rawRecord = (JSONObject) all.get(i);
                        record.setWordId(rawRecord.getInt(StringDecoder.decode("")));
                        record.setTranslation(rawRecord.getString(StringDecoder.decode("")));
                        record.setWord(rawRecord.getString(StringDecoder.decode("")));
                        record.setExample(rawRecord.getString(StringDecoder.decode("")));
                        record.setPinyin(rawRecord.getString(StringDecoder.decode("")));
                        record.setAudio(rawRecord.getString(StringDecoder.decode("")));
                        list.add(record);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                list = new ArrayList<>();
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public int getWordId() {
        return wordId;
    }

    /**
     * Setters return this so upsert can chain them on one record.
     */
    public HistoryRecord setWordId(int wordId) {
        this.wordId = wordId;
        return this;
    }

    public HistoryRecord setWord(String word) {
        this.word = word;
        return this;
    }

    public HistoryRecord setTranslation(String translation) {
        this.translation = translation;
        return this;
    }

    public String getWord() {
        return word;
    }

    public HistoryRecord setPinyin(String pinyin) {
        this.pinyin = pinyin;
        return this;
    }

    public String getTranslation() {
        return translation;
    }

    public HistoryRecord setExample(String example) {
        this.example = example;
        return this;
    }

    public String getPinyin() {
        return pinyin;
    }

    public HistoryRecord setAudio(String audio) {
        this.audio = audio;
        return this;
    }

    public String getExample() {
        return example;
    }

    public String getAudio() {
        return audio;
    }
}
