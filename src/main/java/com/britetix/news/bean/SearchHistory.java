/*
 * ActiveAndroid table of searched keywords, with static helpers to read, save and clear it. save
 * deletes the other rows that share the keyword, then stamps the time and writes the row. Because
 * of that, findAll's ordering by search_time follows the latest search of each keyword.
 */
package com.britetix.news.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * A searched keyword, kept in the local database. Each keyword is stored once; saving it again
 * makes it the newest.
 */
@Table(name = "SearchHistory")
public class SearchHistory extends Model {

    @Column(name = "keyword")
    private String keyword;

    @Column(name = "search_time")
    private long searchTime;

    /**
     * ActiveAndroid needs a no-argument constructor to build rows from query results.
     */
    public SearchHistory() {
    }

    public SearchHistory(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Newest first.
     */
    public static List<SearchHistory> findAll() {
        return new Select().from(SearchHistory.class).orderBy("search_time DESC").execute();
    }

    /**
     * Stores the entry as the newest and drops any other entry with the same keyword.
     */
    public static void save(SearchHistory history) {
        // A loaded row that is saved again keeps its own row because the ids match. A new row has
        // a null id, so every stored row with the same keyword is deleted.
        List<SearchHistory> same = new Select().from(SearchHistory.class).where("keyword = ?", history.keyword).execute();
        for (SearchHistory other : same) {
            if (!other.getId().equals(history.getId())) {
                other.delete();
            }
        }
        // The time is stamped just before writing, so this row sorts first in findAll.
        history.searchTime = System.currentTimeMillis();
        history.save();
    }

    public static void delete(SearchHistory history) {
        history.delete();
    }

    public static void deleteAll() {
        // This removes every row in one statement without loading any of them.
        new Delete().from(SearchHistory.class).execute();
    }
}
