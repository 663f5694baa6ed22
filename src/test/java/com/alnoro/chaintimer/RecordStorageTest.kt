/*
 * Checks how records are written to and read from JSON files, and how the shared record list
 * merges, replaces and queries them. Each test starts from resetStores. The file tests use a
 * temporary folder, while DataStore uses a private app file named dummy.dat.
 */
package com.alnoro.chaintimer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RecordStorageTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Each record is named N plus its id, and its date is parsed from a timestamp precise to the
     * second.
     */
    private fun record(id: Int, number: String, date: String) = DataDummy(id, "N$id", number, format.parse(date)!!)
    private val older = record(1, "090", "2024-01-02 03:04:05")
    /**
     * Both records share one number but differ in time, so the newer one must sort first.
     */
    private val newer = record(2, "090", "2024-03-04 05:06:07")

    @Before
    fun reset() = resetStores()

    @Test
    fun savesTabIndentedJsonToPathAndLoadsItBack() {
        val path = folder.root.resolve("list.json").path
        DummyDataJSON.saveFile(path, listOf(older, newer))

        val text = java.io.File(path).readText()
        // Records are written as a tab-indented array, one object per record.
        assertTrue(text.contains("\n\t{\n\t\t\"id\": 1,"))
        // Dates are stored as text in the same year-month-day time pattern used to build them.
        assertTrue(text.contains("\"datetime\": \"2024-01-02 03:04:05\""))
        assertEquals(listOf(older, newer), DummyDataJSON.loadFile(path))
    }

    @Test
    fun emptyListWritesNoFileAndMissingFileLoadsNull() {
        val path = folder.root.resolve("none.json").path
        // Saving an empty list creates no file, and a missing file loads as null rather than as an
        // empty list.
        DummyDataJSON.saveFile(path, emptyList())
        assertFalse(java.io.File(path).exists())
        assertNull(DummyDataJSON.loadFile(path))
        assertNull(DummyDataJSON.loadPrivate(app, "none.dat"))
    }

    @Test
    fun dataStoreSavesAndLoadsThroughAppFile() {
        DummyDataList.setItems(listOf(older))
        DataStore.saveDataStore(app)
        assertEquals(listOf(older), DummyDataJSON.loadPrivate(app, "dummy.dat"))

        DummyDataList.setItems(emptyList())
        DataStore.loadDataStore(app)
        assertEquals(listOf(older), DummyDataList.items)
    }

    @Test
    fun brokenOrMissingFileLeavesListAsItIs() {
        DummyDataList.setItems(listOf(newer))
        DataStore.loadDataStore(app)
        assertEquals(listOf(newer), DummyDataList.items)

        // Mode 0 is private, so this overwrites the app file with unparseable JSON.
        app.openFileOutput("dummy.dat", 0).use { it.write("[{broken".toByteArray()) }
        DataStore.loadDataStore(app)
        assertEquals(listOf(newer), DummyDataList.items)
        DummyDataList.setItems(emptyList())
        // An empty in-memory list with a broken file yields an empty list, not an error.
        assertEquals(emptyList<DataDummy>(), DataStore.getDummyDataList(app))
    }

    @Test
    fun mergeSkipsKnownDatetimesAndSortsNewestFirst() {
        DummyDataList.setItems(listOf(older))
        // The copy has a datetime already present, so it is skipped although its name differs; the
        // result is newest first.
        DummyDataList.mergeList(listOf(newer, older.copy(Name = "dup")))
        assertEquals(listOf(newer, older), DummyDataList.items)

        val master = mutableListOf(older)
        DummyDataList.mergeList(master, listOf(older.copy(Name = "dup"), newer))
        DummyDataList.sortListDateDesc(master)
        assertEquals(listOf(newer, older), master)
    }

    @Test
    fun setItemReplacesByDatetimeAndReportsUpdates() {
        DummyDataList.setItems(listOf(older))
        assertFalse(DummyDataList.isUpdated)
        // A record with an existing datetime replaces that entry instead of adding one.
        DummyDataList.setItem(older.copy(Name = "changed"))
        assertEquals(1, DummyDataList.count)
        assertEquals("changed", DummyDataList.getItem(0).Name)
        assertTrue(DummyDataList.isUpdated)
        // The updated flag stays set until cleared, so it is cleared before checking that adding a
        // record also sets it.
        DummyDataList.clrUpdated()
        DummyDataList.setItem(newer)
        assertEquals(2, DummyDataList.count)
        assertTrue(DummyDataList.isUpdated)
    }

    @Test
    fun latestContactDateOfNumber() {
        DummyDataList.setItems(listOf(newer, older, record(3, "080", "2025-01-01 00:00:00")))
        assertEquals(newer.datetime, DummyDataList.getLatestContactDate("090"))
        // An unknown number yields the epoch, Date(0), rather than null.
        assertEquals(Date(0), DummyDataList.getLatestContactDate("070"))
    }
}
