/*
 * Keeps cart lines in a SQLite table keyed by product id, opened through SQLiteOpenHelper, which
 * calls onCreate on first use and onUpgrade when DATABASE_VERSION rises. addCartItem merges an
 * item into an existing row or inserts a new one. getCartItems reads the rows back as CartItem
 * objects in rowid order. updateCartItem overwrites a count, and the two remove methods delete one
 * row or every row. Each data method gets its database from the helper itself, so callers need no
 * open step first.
 */
package rs.dornevia.for_family.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import rs.dornevia.for_family.model.CartItem;

/**
 * The cart kept in SQLite, one row per product, so that it outlives the app.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cart.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, and that drops the table, so
     * every stored cart is emptied.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CART = "cart_items";
    private static final String KEY_PRODUCT_ID = "product_id";
    private static final String KEY_OBJECT_ID = "object_id";
    private static final String KEY_COUNT = "count";
    private static final String KEY_FROM_COMPANY_VIEW = "from_company_view";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // product_id is the primary key, so the table holds at most one row per product. A second
        // insert with the same id is rejected, which is why addCartItem tries an UPDATE first. The
        // boolean flag is stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + TABLE_CART + " (" + KEY_PRODUCT_ID + " TEXT PRIMARY KEY, "
                + KEY_OBJECT_ID + " TEXT, " + KEY_COUNT + " INTEGER, " + KEY_FROM_COMPANY_VIEW + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No rows are migrated: the old table and its contents are dropped and an empty one is
        // created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        onCreate(db);
    }

    /**
     * A product already stored gets the item's count added to its own, as the cart does.
     */
    public void addCartItem(CartItem item, Context context) {
        SQLiteDatabase db = getWritableDatabase();
        // Adds to the stored count inside SQL, with no read first: a row holding 2 that is given
        // an item with count 3 ends at 5.
        SQLiteStatement addCount = db.compileStatement("UPDATE " + TABLE_CART + " SET " + KEY_COUNT + " = "
                + KEY_COUNT + " + ? WHERE " + KEY_PRODUCT_ID + " = ?");
        addCount.bindLong(1, item.getCount());
        addCount.bindString(2, item.getProductID());
        // Zero changed rows means the product is not stored yet, so a row is inserted with the
        // item's count, object id and flag. For a row that already exists, object id and flag keep
        // the values from its first insert.
        if (addCount.executeUpdateDelete() == 0) {
            ContentValues values = new ContentValues();
            values.put(KEY_PRODUCT_ID, item.getProductID());
            values.put(KEY_OBJECT_ID, item.getObjectId());
            values.put(KEY_COUNT, item.getCount());
            values.put(KEY_FROM_COMPANY_VIEW, item.getFromCompanyView() ? 1 : 0);
            db.insert(TABLE_CART, null, values);
        }
    }

    public ArrayList<CartItem> getCartItems() {
        ArrayList<CartItem> items = new ArrayList<>();
        // Passing null for the columns selects all of them, and ordering by rowid returns rows in
        // the order SQLite assigned them. An empty table gives an empty list.
        Cursor cursor = getReadableDatabase().query(TABLE_CART, null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            // Columns are found by name, so the constructor arguments go in this order: object id,
            // product id, count, flag. Only a stored 1 reads back as true.
            items.add(new CartItem(
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_OBJECT_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_PRODUCT_ID)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COUNT)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(KEY_FROM_COMPANY_VIEW)) == 1));
        }
        cursor.close();
        return items;
    }

    public void updateCartItem(CartItem item) {
        ContentValues values = new ContentValues();
        // Sets the count to the item's value rather than adding to it. A product with no row stays
        // absent, because nothing is inserted here.
        values.put(KEY_COUNT, item.getCount());
        getWritableDatabase().update(TABLE_CART, values, KEY_PRODUCT_ID + " = ?", new String[]{item.getProductID()});
    }

    public void removeCartItem(String productId) {
        getWritableDatabase().delete(TABLE_CART, KEY_PRODUCT_ID + " = ?", new String[]{productId});
    }

    public void removeAllCartItems() {
        // A null where clause deletes every row and keeps the table.
        getWritableDatabase().delete(TABLE_CART, null, null);
    }
}
