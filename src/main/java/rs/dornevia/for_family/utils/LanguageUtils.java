/*
 * Supplies the app's visible texts in four language variants and reduces Serbian Cyrillic and
 * Latin diacritic text to plain ASCII letters. init reads the chosen language number from
 * PreferenceUtility, fills a key-to-array dictionary and then the letter table. getValue indexes
 * each array by that number, getLangString turns the same number into a two-letter code, and
 * convertToASCII rewrites a string one character at a time through the letter table. All state
 * lives in static fields shared by every caller, so init has to run before getValue or
 * convertToASCII, and a later call to init rebuilds everything from scratch.
 */
package rs.dornevia.for_family.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * Every member is static, so callers use the class without creating an instance. Both maps stay
 * null until init runs, so calling getValue first throws a NullPointerException. convertToASCII
 * fails the same way for any non-empty input.
 */
public class LanguageUtils {

    /**
     * Maps a text key to an array of translations that getValue indexes by selected_language. init
     * creates it anew on each call, so entries never carry over between calls.
     */
    private static HashMap<String, String[]> dictionary;
    /**
     * Maps a one-character string to its ASCII replacement of one or two letters. It is filled at
     * the end of init and read only by convertToASCII.
     */
    private static HashMap<String, String> letterConversion;
    /**
     * The default of 1 holds only until init reads the stored preference. Before that,
     * getLangString already answers "bs", while getValue cannot be used because dictionary is
     * still null.
     */
    private static int selected_language = 1;

    // LANDING SCREEN

    public static String app_name = "app_name";
    /**
     * Like every key constant here, this one holds its own name as its value. The constants are
     * not final, so reassigning one before init files the translation under the new string.
     * Reassigning one after init makes getValue miss the entry and return the empty string. This
     * key and app_name carry the same text in every slot, but as separate entries, so editing one
     * leaves the other unchanged.
     */
    public static String nav_header_title = "nav_header_title";
    public static String about_us = "about_us";
    public static String settings = "settings";
    public static String double_click = "double_click";
    public static String no_details = "no_details";
    public static String look_at_map = "look_at_map";
    public static String map_error = "map_error";
    public static String no_internet_connection = "no_internet_connection";
    public static String enter_offline_mode = "enter_offline_mode";
    public static String button_ok = "button_ok";
    public static String button_continue = "button_continue";
    public static String button_cancel = "button_cancel";
    public static String yes = "yes";
    public static String no = "no";
    public static String notifications_allowed = "notifications_allowed";
    public static String notifications_on = "notifications_on";
    public static String notifications_off = "notifications_off";
    public static String near_on = "near_on";
    public static String near_off = "near_off";
    public static String caching_allowed = "caching_allowed";
    public static String caching_on = "caching_on";
    public static String caching_off = "caching_off";
    public static String notification_error = "notification_error";
    public static String language = "language";
    public static String select_language = "select_language";
    public static String developed_by = "developed_by";
    public static String contact = "contact";
    public static String contact_label = "contact_label";
    public static String tourism_dep = "tourism_dep";
    public static String email_label = "email_label";
    public static String address_label = "address_label";
    public static String address1 = "address1";
    public static String address2 = "address2";
    public static String phone_label = "phone_label";
    public static String category_label = "category_label";
    public static String objects_label = "objects_label";
    public static String news_label = "news_label";
    public static String search = "search";
    public static String button_search = "button_search";
    public static String media = "media";
    public static String images = "images";
    public static String videos = "videos";
    public static String weather = "weather";
    public static String share_via = "share_via";
    public static String saved_category = "saved_category";
    public static String you_are_near = "you_are_near";
    public static String near_place_allowed = "near_place_allowed";
    public static String help = "help";

    public static String wifi_enabled = "wifi_enabled";


    // FOR SHOP
    public static String add_to_cart = "add_to_cart";
    /**
     * The shop keys below are put into the same dictionary by the same init call as the landing
     * keys. The section split only groups the declarations and has no effect at runtime.
     */
    public static String button_buy = "button_buy";
    public static String list_of_products = "list_of_products";
    public static String product_added = "product_added";
    public static String cart = "cart";
    public static String price = "price";
    public static String special_price = "special_price";
    public static String count = "count";
    public static String total_price = "total_price";
    public static String confirm_buy_action = "confirm_buy_action";
    public static String continue_shopping_title = "continue_shopping_title";
    public static String continue_shopping_message = "continue_shopping_message";
    public static String continue_shopping_button = "continue_shopping_button";
    public static String start_new_shopping_button = "start_new_shopping_button";
    public static String profile = "profile";
    public static String name_label = "name_label";
    public static String button_save ="button_save";
    public static String empty_cart = "empty_cart";
    public static String button_setup = "button_setup";
    public static String empty_user_name = "empty_user_name";
    public static String empty_user_phone = "empty_user_phone";
    public static String empty_user_email = "empty_user_email";
    public static String user_profile_not_complete_title = "user_profile_not_complete_title";
    public static String user_profile_not_complete_message = "user_profile_not_complete_message";
    public static String shopping_completed_title = "shopping_completed_title";
    public static String shopping_completed_message = "shopping_completed_message";
    public static String availability = "availability";
    public static String not_available_message = "not_available_message";
    public static String unable_to_send_http = "unable_to_send_http";
    public static String unable_to_complete_order = "unable_to_complete_order";
    public static String button_view_products = "button_view_products";
    public static String city_label = "city_label";
    public static String bar_code = "bar_code";

    public static String code_loader = "code_loader";
    public static String button_scan ="button_scan";
    public static String invalid_bar_code = "invalid_bar_code";
    public static String about_us_text = "about_us_text";

    /**
     * The filter keys also share the single dictionary. Their names must not collide with any
     * other key's value, because a second put under the same string would replace the first array.
     */
    public static String filter_title = "filter_title";
    public static String button_filter = "button_filter";
    public static String filter = "filter";


    /**
     * Rebuilds the dictionary and letter table and reloads the language number in one pass. A
     * language change stored in preferences therefore reaches getValue and getLangString only
     * after init runs again. Until then both keep using the number read on the previous call.
     */
    public static void init(Context context) {
        // Fresh maps are assigned before any put. A repeated init therefore starts empty instead
        // of layering new arrays over the old ones.
        dictionary = new HashMap<String, String[]>();
        letterConversion = new HashMap<String, String>();
        // The returned number is stored without a range check and later used as a raw array index
        // by getValue. Whatever PreferenceUtility hands back decides which slot every lookup
        // reads.
        selected_language = PreferenceUtility.getLanguage(context);

        // Each put pairs a key with an array whose slot position must match the language numbers.
        // Adding a language means adding a slot to every array and a case to getLangString
        // together.
        dictionary.put(app_name, new String[]{
                "За породицу",
                "Za porodicu",
                "Za porodicu",
                "For the family"

        });
        dictionary.put(nav_header_title, new String[]{
                "За породицу",
                "Za porodicu",
                "Za porodicu",
                "For the family"

        });
        dictionary.put(about_us, new String[]{
                "О нама",
                "O nama",
                "O nama",
                "About us"

        });

        dictionary.put(settings, new String[]{
                "Подешавања",
                "Podešavanja",
                "Podešavanja",
                "Settings"

        });

        dictionary.put(double_click, new String[]{
                "Притисните још једном НАЗАД за излазак из апликације.",
                "Pritisnite još jednom NAZAD za izlazak iz aplikacije.",
                "Pritisnite još jednom NAZAD za izlazak iz aplikacije.",
                "Press double BACK for exit."});

        // Arrays written on a single line follow the same four-slot order as the multi-line ones.
        // Only the layout differs.
        dictionary.put(no_details, new String[]{
                "Нема детаља", "Nema detalja", "Nema detalja", "No details"
        });

        dictionary.put(look_at_map, new String[]{
                "Погледај на мапи", "Pogledaj na mapi", "Pogledaj na mapi", "Check on map"
        });

        dictionary.put(map_error, new String[]{
                "Дошло је до грешке приликом учитавања мапе!",
                "Došlo je do greške prilikom učitavanja mape!",
                "Došlo je do greške prilikom učitavanja mape!",
                "Unable to load map!"
        });

        dictionary.put(no_internet_connection, new String[]{
                "Конекција са интернетом није доступна. Провјерите своју конекцију и покушајте поново",
                "Konekcija sa internetom nije dostupna. Provjerite svoju konekciju i pokušajte ponovo",
                "Konekcija sa internetom nije dostupna. Provjerite svoju konekciju i pokušajte ponovo",
                "Unable to load data. Please check your internet connection and try again"
        });

        dictionary.put(enter_offline_mode, new String[]{
                "Конекција са интернетом није доступна. Настави у offline начину рада.",
                "Konekcija sa internetom nije dostupna. Nastavi u offline načinu rada.",
                "Konekcija sa internetom nije dostupna. Nastavi u offline načinu rada.",
                "Unable to load data. Continue in offline mode."
        });

        dictionary.put(button_ok, new String[]{
                "Покушај поново","Pokušaj ponovo", "Pokušaj ponovo", "Try again"
        });

        dictionary.put(button_continue, new String[]{
                "Настави","Nastavi", "Nastavi", "Continue"
        });

        dictionary.put(button_cancel, new String[]{
                "Изађи", "Izađi", "Izađi", "Exit"
        });

        dictionary.put(yes, new String[]{
                "Потврди","Potvrdi", "Potvrdi", "Yes"
        });

        dictionary.put(no, new String[]{
                "Одустани","Odustani", "Odustani", "No"
        });

        // This text ends in a colon and a space in all four slots. getValue returns it verbatim
        // with no trimming, so the trailing space stays in the result. caching_allowed and
        // near_place_allowed are built the same way.
        dictionary.put(notifications_allowed, new String[]{
                "Укључи нотификације: ","Uključi notifikacije: ", "Uključi notifikacije: ", "Enable notifications: "
        });

        dictionary.put(notifications_on, new String[]{
                "Нотификације укључене","Notifikacije uključene", "Notifikacije uključene", "Notifications enabled"
        });

        dictionary.put(notifications_off, new String[]{
                "Нотификације искључене","Notifikacije isključene", "Notifikacije isključene", "Notifications disabled"
        });

        dictionary.put(near_on, new String[]{
                "Сугестије објеката у близини укључене",
                "Sugestije objekata u blizini uključene",
                "Sugestije objekata u blizini uključene",
                "Suggestions for nearby places are enabled"
        });

        dictionary.put(near_off, new String[]{
                "Сугестије објеката у близини искључене",
                "Sugestije objekata u blizini isključene",
                "Sugestije objekata u blizini isključene",
                "Suggestions for nearby places are disabled"
        });

        dictionary.put(caching_allowed, new String[]{
                "Укључи кеширање: ","Uključi keširanje: ", "Uključi keširanje: ", "Enable caching: "
        });

        dictionary.put(caching_on, new String[]{
                "Kеширање укљученo","Keširanje uključeno", "Keširanje uključeno", "Caching enabled"
        });

        dictionary.put(caching_off, new String[]{
                "Kеширање искљученo","Keširanje isključeno", "Keširanje isključeno", "Caching disabled"
        });

        dictionary.put(notification_error, new String[]{
                "Није могуће приказати објекат","Nije moguće prikazati objekat", "Nije moguće prikazati objekat", "Unable to display object"
        });

        // The Latin slots 1 and 2 often hold identical text, as here. Each is still a separate
        // array element, so one can be edited without touching the other.
        dictionary.put(language, new String[]{ "Језик","Jezik", "Jezik", "Language"});

        dictionary.put(select_language, new String[]{"Одаберите језик","Odaberite jezik", "Odaberite jezik", "Select language"});

        dictionary.put(developed_by, new String[]{
                "Апликацију развио:","Razvio", "Razvio", "Developed by"
        });

        dictionary.put(contact, new String[]{
                "Контакт", "Kontakt", "Kontakt", "Contact"
        });

        dictionary.put(contact_label, new String[]{
                "Контакт:", "Kontakt:", "Kontakt:", "Contact:"
        });

        dictionary.put(tourism_dep, new String[]{
                "Служба за туризам","Služba za turizam", "Služba za turizam", "Tourism Service"
        });

        // The three non-Cyrillic slots are identical here. Only slot 0 differs from the rest.
        dictionary.put(email_label, new String[]{ "E-пошта:","E-mail:", "E-mail:", "E-mail:"});
        dictionary.put(address_label, new String[]{ "Адреса:", "Adresa:", "Adresa:", "Address:"});

        dictionary.put(address1, new String[]{
                "Главна улица 12","Glavna ulica 12", "Glavna ulica 12", "Glavna ulica 12 "
        });

        dictionary.put(address2, new String[]{
                "00000 Примјерград",
                "00000 Primjergrad",
                "00000 Primjergrad",
                "00000 Primjergrad"
        });

        dictionary.put(category_label, new String[]{
                "Категорије","Kategorije", "Kategorije", "Categories"
        });

        dictionary.put(objects_label, new String[]{
                "Објекти","Objekti", "Objekti", "Objects"
        });

        dictionary.put(news_label, new String[]{
                "Новости","Novosti", "Novosti", "News"
        });


        dictionary.put(button_search, new String[]{
                "Претражи", "Pretraži", "Pretraži", "Search"
        });

        // search and button_search are separate keys with different texts. filter repeats the
        // search text with a trailing colon, so a new screen must pick the key whose wording it
        // needs.
        dictionary.put(search, new String[]{
                "Претрага", "Pretraga", "Pretraga", "Search"
        });

        dictionary.put(weather, new String[]{
                "Вријеме", "Vrijeme", "Vrijeme", "Weather"
        });

        dictionary.put(media, new String[]{
                "Мултимедија","Multimedija", "Multimedija", "Multimedia"
        });

        dictionary.put(images, new String[]{
                "Слике","Slike", "Slike", "Images"
        });
        dictionary.put(videos, new String[]{
                "Видео","Video", "Video", "Videos"
        });
        dictionary.put(share_via, new String[]{
                "Подијели","Podijeli", "Podijeli", "Share via"
        });
        dictionary.put(wifi_enabled, new String[]{
                "Приступ интернету је доступан. Да ли желите да поново покренете апликацију?",
                "Pristup internetu je dostupan. Da li želite da ponovo pokrenete aplikaciju?",
                "Pristup internetu je dostupan. Da li želite da ponovo pokrenete aplikaciju?",
                "Internet access is enabled. Do you want to restart application?"
        });

        dictionary.put(saved_category, new String[]{
                "Сачувано","Sačuvano", "Sačuvano", "Saved"});

        // Every slot begins with a space and has no subject. getValue therefore returns a sentence
        // fragment rather than a complete sentence.
        dictionary.put(you_are_near, new String[]{
                " је у близини!"," je u blizini!", " je u blizini!", " is nearby!"});

        dictionary.put(near_place_allowed, new String[]{
                "Прикажи објекте у близини: ","Prikaži objekte u blizini: ", "Prikaži objekte u blizini: ", "Show nearby places: "
        });
        dictionary.put(help, new String[]{
                "Упутство за употребу","Uputstvo za upotrebu", "Uputstvo za upotrebu", "Help"
        });

        dictionary.put(add_to_cart, new String[]{
                "ДОДАЈ У КОРПУ","DODAJ U KORPU", "DODAJ U KORPU", "ADD TO SHOPPING CART"
        });

        dictionary.put(button_buy, new String[]{
                "КУПИ","KUPI", "KUPI", "BUY"
        });

        dictionary.put(list_of_products, new String[]{
                "Производи","Proizvodi", "Proizvodi", "Products"
        });

        dictionary.put(product_added, new String[]{
                "Производ је додан у корпу","Proizvod je dodan u korpu", "Proizvod je dodan u korpu", "Product is added to the shopping cart"
        });

        dictionary.put(cart, new String[]{
                "Корпа","Korpa", "Korpa", "Shopping Cart"
        });

        dictionary.put(price, new String[]{
                "Цијена","Cijena", "Cijena", "Price"
        });

        dictionary.put(special_price, new String[]{
                "Поносна цијена","Ponosna cijena", "Ponosna cijena", "Special price"
        });

        dictionary.put(count, new String[]{
                "Количина","Količina", "Količina", "Quantity"
        });

        dictionary.put(total_price, new String[]{
                "Укупно", "Ukupno", "Ukupno", "Total"
        });

        dictionary.put(empty_cart, new String[]{
                "Корпа је празна!","Korpa je prazna!", "Korpa je prazna!", "The shopping cart is empty"
        });

        dictionary.put(profile, new String[]{
                "Корисник","Korisnik", "Korisnik", "User"
        });

        // The label ends with a colon in every slot, like the other label keys such as phone_label
        // and city_label.
        dictionary.put(name_label, new String[]{
                "Име и презиме:","Ime:", "Ime:", "Name:"
        });

        dictionary.put(phone_label, new String[]{
                "Број телефона:","Broj telefona:", "Broj telefona:", "Phone number:"
        });


        dictionary.put(button_save, new String[]{
                "САЧУВАЈ","SAČUVAJ", "SAČUVAJ", "SAVE"
        });


        dictionary.put(empty_user_name, new String[]{
                "Корисничко име није подешено", // RS
                "Korisničko ime nije podešeno", // BS
                "Korisničko ime nije podešeno", // HR
                "User name is not set" // EN
        });
        dictionary.put(empty_user_phone, new String[]{
                "Број телефона није подешен", // RS
                "Broj telefona nije podešen", // BS
                "Broj telefona nije podešen", // HR
                "Phone number is not set" // EN
        });
        dictionary.put(empty_user_email, new String[]{
                "е-mail није подешен", // RS
                "e-mail nije podešen", // BS
                "e-mail nije podešen", // HR
                "E-mail is not set" // EN
        });


        dictionary.put(user_profile_not_complete_title, new String[]{
                "Корисничке информације нису комплетне", // RS
                "Korisničke informacije nisu kompletne", // BS
                "Korisničke informacije nisu kompletne", // HR
                "User information is not complete" // EN
        });


        dictionary.put(user_profile_not_complete_message, new String[]{
                "Да ли желите да подесите корисничке информације?", // RS
                "Da li želite da podesite korisničke informacije?", // BS
                "Da li želite da podesite korisničke informacije?", // HR
                "Do you want to set up your user information?" // EN
        });


        dictionary.put(button_setup, new String[]{
                "ПОДЕСИ", // RS
                "PODESI", // BS
                "PODESI", // HR
                "SET UP" // EN
        });


        dictionary.put(continue_shopping_title, new String[]{
                "Нисте завршили са куповином", // RS
                "Niste završili sa kupovinom", // BS
                "Niste završili sa kupovinom", // HR
                "You have not finished shopping" // EN
        });


        dictionary.put(continue_shopping_message, new String[]{
                "Да ли желите да наставите са започетом куповином?", // RS
                "Da li želite da nastavite sa započetom kupovinom?", // BS
                "Da li želite da nastavite sa započetom kupovinom?", // HR
                "Do you want to go on with the shopping you started?" // EN
        });


        dictionary.put(continue_shopping_button, new String[]{
                "Настави и погледај корпу", // RS
                "Nastavi i pogledaj korpu", // BS
                "Nastavi i pogledaj korpu", // HR
                "Continue and view the cart" // EN
        });


        dictionary.put(start_new_shopping_button, new String[]{
                "Започни нову куповину", // RS
                "Započni novu kupovinu", // BS
                "Započni novu kupovinu", // HR
                "Start new shopping" // EN
        });


        dictionary.put(shopping_completed_title, new String[]{
                "Наруџба је послана", // RS
                "Narudžba je poslana", // BS
                "Narudžba je poslana", // HR
                "The order has been sent" // EN
        });

        dictionary.put(shopping_completed_message, new String[]{
                "О начину испоруке и плаћања бићете контактирани путем e-maila или позивом на конфигурисани број телефона.", // RS
                "O načinu isporuke i plaćanja bićete kontaktirani putem e-maila ili pozivom na konfigurisani broj telefona.", // BS
                "O načinu isporuke i plaćanja bićete kontaktirani putem e-maila ili pozivom na konfigurisani broj telefona.", // HR
                "You will be contacted about delivery and payment by e-mail or by a call to the phone number you set." // EN
        });


        // The trailing null gives this array a fifth element, which other arrays lack. Code that
        // walks the arrays by length would meet that null here.
        dictionary.put(availability, new String[]{
                "Доступност:", // RS
                "Dostupnost:", // BS
                "Dostupnost:", // HR
                "Availability:", // EN
                null
        });


        dictionary.put(not_available_message, new String[]{
                "Производ тренутно није доступан. Покушајте га поручити касније.", // RS
                "Proizvod trenutno nije dostupan. Pokušajte ga poručiti kasnije.", // BS
                "Proizvod trenutno nije dostupan. Pokušajte ga poručiti kasnije.", // HR
                "The product is not available at the moment. Try to order it later." // EN
        });


        dictionary.put(unable_to_send_http, new String[]{
                "Учитавање података није успјело. Провјерите своју интернет конекцију и покушајте поново", // RS
                "Učitavanje podataka nije uspjelo. Provjerite svoju internet konekciju i pokušajte ponovo", // BS
                "Učitavanje podataka nije uspjelo. Provjerite svoju internet konekciju i pokušajte ponovo", // HR
                "Loading the data failed. Check your internet connection and try again" // EN
        });


        dictionary.put(unable_to_complete_order, new String[]{
                "Није могуће послати наруџбу. Провјерите своју интернет конекцију и покушајте поново.", // RS
                "Nije moguće poslati narudžbu. Provjerite svoju internet konekciju i pokušajte ponovo.", // BS
                "Nije moguće poslati narudžbu. Provjerite svoju internet konekciju i pokušajte ponovo.", // HR
                "The order could not be sent. Check your internet connection and try again." // EN
        });

        dictionary.put(button_scan, new String[]{
                "Скенирај", // RS
                "Skeniraj", // BS
                "Skeniraj", // HR
                "Scan" // EN
        });
        dictionary.put(bar_code, new String[]{
                "Код са поносне картице", // RS
                "Kod sa ponosne kartice", // BS
                "Kod sa ponosne kartice", // HR
                "Special card code" // EN
        });
        dictionary.put(invalid_bar_code, new String[]{
                "Неисправан промотивни код", // RS
                "Neispravan promotivni kod", // BS
                "Neispravan promotivni kod", // HR
                "Invalid promotional code" // EN
        });
        dictionary.put(button_view_products, new String[]{
                "Наручи производе", // RS
                "Naruči proizvode", // BS
                "Naruči proizvode", // HR
                "Order products" // EN
        });
        dictionary.put(city_label, new String[]{
                "Град:", // RS
                "Grad:", // BS
                "Grad:", // HR
                "City:" // EN
        });
        dictionary.put(confirm_buy_action, new String[]{
                "Да ли сте сигурни да желите да извршите наруџбу?", // RS
                "Da li ste sigurni da želite da izvršite narudžbu?", // BS
                "Da li ste sigurni da želite da izvršite narudžbu?", // HR
                "Are you sure you want to place the order?", // EN
                null
        });

        // All four slots hold the same value. The result of getValue for this key does not depend
        // on the selected language.
        dictionary.put(about_us_text, new String[]{
                "https://association.example/", // RS
                "https://association.example/", // BS
                "https://association.example/", // HR
                "https://association.example/" // EN
        });

        dictionary.put(code_loader, new String[]{
                "Провјера кода је у току", // RS
                "Provjera koda je u toku", // BS
                "Provjera koda je u toku", // HR
                "Checking the code" // EN
        });

        dictionary.put(filter_title, new String[]{
                "Претрага по градовима", // RS
                "Pretraga po gradovima", // BS
                "Pretraga po gradovima", // HR
                "Search by city" // EN
        });
        // The texts match button_search slot for slot, but the entry is independent. Changing one
        // button's wording leaves the other as is.
        dictionary.put(button_filter, new String[]{
                "Претражи", // RS
                "Pretraži", // BS
                "Pretraži", // HR
                "Search" // EN
        });
        dictionary.put(filter, new String[]{
                "Претрага:", // RS
                "Pretraga:", // BS
                "Pretraga:", // HR
                "Search:" // EN
        });

        // This call has to come after letterConversion is created above. initLetterConversion only
        // puts entries and would hit a null map on a first init otherwise.
        initLetterConversion();
    }

    /**
     * Fills the table with upper- and lower-case Serbian Cyrillic letters, then with the Latin
     * letters that carry diacritics. Text taken from either the Cyrillic or the Latin slots can
     * then be reduced to ASCII by the same lookup.
     */
    private static void initLetterConversion() {
        // Every key is exactly one character long, because convertToASCII looks up one character
        // at a time. A multi-character key would never be matched.
        letterConversion.put("А", "A");
        letterConversion.put("Б", "B");
        letterConversion.put("В", "V");
        letterConversion.put("Г", "G");
        letterConversion.put("Д", "D");
        // Ђ, Љ, Њ and Џ expand to two letters, so the converted text can be longer than the input.
        // For example, "Ђак" becomes "Djak", four characters from three.
        letterConversion.put("Ђ", "Dj");
        letterConversion.put("Е", "E");
        // The mapping is many-to-one: Ж and З both become Z, and Ћ, Ц and Ч all become C.
        // Converted text therefore cannot be turned back into the original.
        letterConversion.put("Ж", "Z");
        letterConversion.put("З", "Z");
        letterConversion.put("И", "I");
        letterConversion.put("Ј", "J");
        letterConversion.put("К", "K");
        letterConversion.put("Л", "L");
        letterConversion.put("Љ", "Lj");
        letterConversion.put("М", "M");
        letterConversion.put("Н", "N");
        letterConversion.put("Њ", "Nj");
        letterConversion.put("О", "O");
        letterConversion.put("П", "P");
        letterConversion.put("Р", "R");
        letterConversion.put("С", "S");
        letterConversion.put("Т", "T");
        letterConversion.put("Ћ", "C");
        letterConversion.put("У", "U");
        letterConversion.put("Ф", "F");
        letterConversion.put("Х", "H");
        letterConversion.put("Ц", "C");
        letterConversion.put("Ч", "C");
        letterConversion.put("Џ", "Dz");
        letterConversion.put("Ш", "S");
        letterConversion.put("а", "a");
        letterConversion.put("б", "b");
        letterConversion.put("в", "v");
        letterConversion.put("г", "g");
        letterConversion.put("д", "d");
        letterConversion.put("ђ", "dj");
        letterConversion.put("е", "e");
        letterConversion.put("ж", "z");
        letterConversion.put("з", "z");
        letterConversion.put("и", "i");
        letterConversion.put("ј", "j");
        letterConversion.put("к", "k");
        letterConversion.put("л", "l");
        letterConversion.put("љ", "lj");
        letterConversion.put("м", "m");
        letterConversion.put("н", "n");
        letterConversion.put("њ", "nj");
        letterConversion.put("о", "o");
        letterConversion.put("п", "p");
        letterConversion.put("р", "r");
        letterConversion.put("с", "s");
        letterConversion.put("т", "t");
        letterConversion.put("ћ", "c");
        letterConversion.put("ч", "c");
        letterConversion.put("у", "u");
        letterConversion.put("ф", "f");
        letterConversion.put("х", "h");
        letterConversion.put("ц", "c");
        letterConversion.put("џ", "dz");
        letterConversion.put("ш", "s");

        // Latin Đ maps to "Dj" just like Cyrillic Ђ. A word spelled in either script converts to
        // the same ASCII string.
        letterConversion.put("Ć", "C");
        letterConversion.put("Č", "C");
        letterConversion.put("Š", "S");
        letterConversion.put("Ž", "Z");
        letterConversion.put("Đ", "Dj");

        letterConversion.put("č", "c");
        letterConversion.put("ć", "c");
        letterConversion.put("š", "s");
        letterConversion.put("ž", "z");
        letterConversion.put("đ", "dj");
    }

    /**
     * Scans the string and replaces every character found in letterConversion with its ASCII
     * spelling. Any character missing from the table is left as it is, including ASCII letters,
     * digits, punctuation and other scripts. An empty string returns at once without touching the
     * map. A null source throws a NullPointerException at the length call.
     */
    public static String convertToASCII(String source) {

        // The loop condition re-reads the length on each pass. After a two-letter expansion the
        // string has grown, so the loop still reaches the end. Tracing "Ђак": i=0 gives "Djак",
        // i=1 sees 'j' and skips it, i=2 gives "Djaк", and i=3 gives "Djak".
        for (int i = 0; i < source.length(); i++) {
            String letter = String.valueOf(source.charAt(i));
            if (letterConversion.containsKey(letter)) {
                // String.replace swaps every occurrence, not just the one at i. With "мама", i=0
                // turns both м into m, giving "mаmа", and i=1 then converts both а. Later copies
                // of a letter are already ASCII when the loop reaches them.
                source = source.replace(letter, letterConversion.get(letter));
            }
        }
        // Java strings are immutable, so the caller's original string is untouched. Only the
        // returned value carries the conversion.
        return source;
    }

    /**
     * Looks up the key, then returns the array element at selected_language. With
     * selected_language 3, getValue(cart) finds the cart array and returns slot 3, "Shopping
     * Cart".
     */
    public static String getValue(String key) {
        if (dictionary.containsKey(key)) {

            // The language number picks a slot straight from the array. Slots run 0 Cyrillic, 1
            // and 2 Latin, 3 English, the same order getLangString maps to "sr", "bs", "hr" and
            // "en". A number outside 0..3 throws ArrayIndexOutOfBoundsException, unlike
            // getLangString, which falls back to "sr". The one exception is availability and
            // confirm_buy_action, whose arrays have five slots, so 4 also passes for them and
            // gets their null fifth slot back.
            return dictionary.get(key)[selected_language];
        }
        // Only a key that was never put into the map yields the empty string.
        return "";
    }


    /**
     * Maps the same number that getValue uses as an index to a two-letter code: 0 is "sr", 1 "bs",
     * 2 "hr" and 3 "en". For example, 2 gives "hr".
     */
    public static String getLangString() {
        switch (selected_language) {
            case 0:
                return "sr";
            case 1:
                return "bs";
            case 2:
                return "hr";
            case 3:
                return "en";
            // Any other number, negative or above 3, lands here and gives "sr". A value of 7
            // therefore yields "sr" here even though getValue cannot index an array with it.
            default: {
                return "sr";
            }
        }
    }
}
