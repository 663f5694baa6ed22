/*
 * Keeps one process-wide, mutable list of DataDummy records and sorts it newest first. Records are
 * matched by their datetime alone, so two records with the same timestamp count as one entry for
 * setItem, indexOfList and both mergeList methods. setItems loads the list and records a hash
 * snapshot. Later changes make isUpdated true until clrUpdated takes a new snapshot. The
 * two-argument mergeList and sortListDateDesc work on a list the caller passes in, not on the
 * shared one.
 */
package com.alnoro.chaintimer

import java.util.Arrays
import java.util.Date

object DummyDataList {
    /** All Tasks  */
    private val mItemList: MutableList<DataDummy> = ArrayList<DataDummy>()
    /**
     * Snapshot of the list's array hash taken by clrUpdated; it stays 0 until the first snapshot.
     */
    private var hashCode = 0

    /** Is this List updated  */
    val isUpdated: Boolean
        get() {
            // Arrays.hashCode combines each element's hashCode in order, so adding, removing or
            // reordering records changes it; whether an edit inside one record counts depends on
            // DataDummy's hashCode.
            val newCode = Arrays.hashCode(mItemList.toTypedArray())
            return hashCode != newCode
        }

    /** Clear Updated Flag for This List */
    fun clrUpdated() {
        hashCode = Arrays.hashCode(mItemList.toTypedArray())
    }

    /** Erase  */
    fun clearList() {
        mItemList.clear()
    }

    /** Sort List Date Decend */
    fun sortListDateDesc() {
        // The arguments are swapped in the comparator so later datetimes come first.
        mItemList.sortWith(
                Comparator { data1, data2 -> data2.datetime.compareTo(data1.datetime) })
    }

    /** Add Data */
    fun addItem(item: DataDummy) {
        mItemList.add(item)
    }

    /** Set Data */
    fun setItem(item: DataDummy) {
        val idx = indexOfList(item)
        if (idx < 0) {
            addItem(item)
        } else {
            mItemList.set(idx, item)
        }
    }

    /** Get Data by index  */
    fun getItem(index: Int): DataDummy {
        return mItemList.get(index)
    }

    /** Get Datas Count  */
    val count: Int
        get() = mItemList.size

    /** Get Datas List  */
    val items: MutableList<DataDummy>
        get() = mItemList

    /** Set Datas list  */
    fun setItems(items: List<DataDummy>) {
        mItemList.clear()
        mItemList.addAll(items)
        clrUpdated()
    }

    /** Add List Contents  */
    fun addList(list: List<DataDummy>) {
        mItemList.addAll(list)
        sortListDateDesc()
    }

    /** Remove Data  */
    fun removeItem(item: DataDummy) {
        mItemList.remove(item)
    }

    /**
     * 全体一覧から 項目の特定の要素(datetime)を比較し、 一致する要素のリストでのインデックスを返す。
     * 完全一致でリストを検索して見つからない場合は　-1を返す。
     *
     * @param item 検索要素
     * @return リストのインデックス(見つからない場合は-1)
     */
    fun indexOfList(item: DataDummy): Int {
        return mItemList.indexOfFirst { it.datetime==item.datetime }
    }

    /** 指定番号の発着信で最も最近のものを検出し、その日付を返す。番号が無い場合は最近の連絡日時は0(1970-01-01 00:00:00)*/
    fun getLatestContactDate(number: String): Date {
        // Date(0) is returned when no record has this number; a matching record replaces the
        // current value only if it is strictly later.
        var latestDate = Date(0)
        for (dummy in mItemList) {
            if (number == dummy.Number) {
                if (latestDate.before(dummy.datetime)) {
                    latestDate = dummy.datetime
                }
            }
        }
        return latestDate
    }

    /** リストをマージ　*/
    fun mergeList(list: List<DataDummy>) {
        for (item in list) {
            // The search runs against the shared list as it grows, so a datetime repeated inside
            // the incoming list is added only once.
            val index = mItemList.indexOfFirst { item.datetime==it.datetime }
            if (index < 0) {
                // 最後尾に追加する
                mItemList.add(item)
            }
        }
        sortListDateDesc()
    }
    private fun searchDate(list: MutableList<DataDummy>, date: Date): DataDummy? {
        for (dummy in list) {
            if (date == dummy.datetime) {
                return dummy
            }
        }
        return null
    }
    fun mergeList(masterList: MutableList<DataDummy>, newList: List<DataDummy>) {
        for (newData in newList) {
            val data = searchDate(masterList, newData.datetime)
            if (data == null) {
                // 該当無ければ最後尾に追加
                masterList.add(newData)
            }
        }
    }

    fun sortListDateDesc(list: MutableList<DataDummy>) {
        list.sortWith(
                Comparator { data1, data2 -> data2.datetime.compareTo(data1.datetime) })
    }

}
