package drarolor.activity;

public final class R {
    public static final class array {
        public static final int item_day = 0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black = 0x7f050000;
        public static final int white = 0x7f050001;
        public static final int gray = 0x7f050002;
        public static final int darkGray = 0x7f050003;
        public static final int lightGray = 0x7f050004;
        public static final int lightYellow = 0x7f050005;
        public static final int yellow = 0x7f050006;
        public static final int darkYellow = 0x7f050007;
        public static final int transparant = 0x7f050008;
    }
    public static final class drawable {
        public static final int barcode = 0x7f020000;
        public static final int book = 0x7f020001;
        public static final int call = 0x7f020002;
        public static final int cellspacer = 0x7f020003;
        public static final int circle_x = 0x7f020004;
        public static final int default_ = 0x7f020005;
        public static final int email = 0x7f020006;
        public static final int facebook = 0x7f020007;
        public static final int file_not_found = 0x7f020008;
        public static final int foto_1 = 0x7f020009;
        public static final int foto_2 = 0x7f02000a;
        public static final int foto_3 = 0x7f02000b;
        public static final int foto_4 = 0x7f02000c;
        public static final int google = 0x7f02000d;
        public static final int header_button = 0x7f02000e;
        public static final int ic_launcher = 0x7f02000f;
        public static final int icon = 0x7f020010;
        public static final int info = 0x7f020011;
        public static final int lightbulb = 0x7f020012;
        public static final int linkedin = 0x7f020013;
        public static final int logomansveld = 0x7f020014;
        public static final int new_ = 0x7f020015;
        public static final int notepad = 0x7f020016;
        public static final int piggy_bank = 0x7f020017;
        public static final int puzzle = 0x7f020018;
        public static final int shoppingcart = 0x7f020019;
        public static final int signpost = 0x7f02001a;
        public static final int sphere = 0x7f02001b;
        public static final int splashscreen = 0x7f02001c;
        public static final int todo = 0x7f02001d;
        public static final int twitter = 0x7f02001e;
        public static final int yellow_button = 0x7f02001f;
        public static final int youtube = 0x7f020020;
    }
    public static final class id {
        public static final int bannerPictures = 0x7f090000;
        public static final int setAmountEditText = 0x7f090001;
        public static final int setAmountAnnuleren = 0x7f090002;
        public static final int setAmountOk = 0x7f090003;
        public static final int layoutSplashBG = 0x7f090004;
        public static final int textView1 = 0x7f090005;
        public static final int textDownloaderStatus = 0x7f090006;
        public static final int progressBarDownloader = 0x7f090007;
        public static final int textDownloaderTimeRemaining = 0x7f090008;
        public static final int header = 0x7f090009;
        public static final int headerLine = 0x7f09000a;
        public static final int headerText = 0x7f09000b;
        public static final int picture = 0x7f09000c;
        public static final int description = 0x7f09000d;
        public static final int grid = 0x7f09000e;
        public static final int loadingText = 0x7f09000f;
        public static final int offerteGebruikersDagText = 0x7f090010;
        public static final int offerteGebruikersDag = 0x7f090011;
        public static final int offertePeriodeText = 0x7f090012;
        public static final int offertePeriode = 0x7f090013;
        public static final int offerteBezorgenText = 0x7f090014;
        public static final int offerteBezorgen = 0x7f090015;
        public static final int offerteOphalenText = 0x7f090016;
        public static final int offerteOphalen = 0x7f090017;
        public static final int offerteBestel = 0x7f090018;
        public static final int rowImage = 0x7f090019;
        public static final int rowId = 0x7f09001a;
        public static final int rowTitle = 0x7f09001b;
        public static final int rowAmount = 0x7f09001c;
        public static final int rowDelete = 0x7f09001d;
        public static final int offerteDataScroller = 0x7f09001e;
        public static final int offerteDataContainer = 0x7f09001f;
        public static final int offerteKlantnaam = 0x7f090020;
        public static final int offerteVoornaamAchternaam = 0x7f090021;
        public static final int offerteBedrijfsnaam = 0x7f090022;
        public static final int offerteKvKnr = 0x7f090023;
        public static final int offerteGegevensAdres = 0x7f090024;
        public static final int offerteGegevensPostcode = 0x7f090025;
        public static final int offerteGegevensPlaats = 0x7f090026;
        public static final int offerteLand = 0x7f090027;
        public static final int offerteGegevensTelefoon = 0x7f090028;
        public static final int offerteMobiel = 0x7f090029;
        public static final int offerteFax = 0x7f09002a;
        public static final int offerteMail = 0x7f09002b;
        public static final int offerteWebsite = 0x7f09002c;
        public static final int offerteBezorgenContainer = 0x7f09002d;
        public static final int offerteBezorgenContactpersoon = 0x7f09002e;
        public static final int offerteBezorgenBedrijfsNaam = 0x7f09002f;
        public static final int offerteBezorgenAdres = 0x7f090030;
        public static final int offerteBezorgenPostcode = 0x7f090031;
        public static final int offerteBezorgenPlaats = 0x7f090032;
        public static final int offerteBezorgenLand = 0x7f090033;
        public static final int offerteBezorgenTelefoon = 0x7f090034;
        public static final int offerteOphalenContainer = 0x7f090035;
        public static final int offerteOphaalContactpersoon = 0x7f090036;
        public static final int offerteOphaalBedrijfsNaam = 0x7f090037;
        public static final int offerteOphalenAdres = 0x7f090038;
        public static final int offerteOphalenPostcode = 0x7f090039;
        public static final int offerteOphalenPlaats = 0x7f09003a;
        public static final int offerteOphalenLand = 0x7f09003b;
        public static final int offerteOphalenTelefoon = 0x7f09003c;
        public static final int listView = 0x7f09003d;
        public static final int offerteSuccesMessage = 0x7f09003e;
        public static final int contactHeaderText = 0x7f09003f;
        public static final int contactText = 0x7f090040;
        public static final int contactBtnGoogle = 0x7f090041;
        public static final int contactBtnEmail = 0x7f090042;
        public static final int contactBtnCall = 0x7f090043;
        public static final int overigSocialBtnLinkedin = 0x7f090044;
        public static final int overigSocialBtnFacebook = 0x7f090045;
        public static final int overigSocialBtnTwitter = 0x7f090046;
        public static final int overigSocialBtnYoutube = 0x7f090047;
        public static final int vscrollList = 0x7f090048;
        public static final int imageViewSplashBG = 0x7f090049;
        public static final int webview = 0x7f09004a;
        public static final int menuBanners = 0x7f09004b;
        public static final int menuNieuw = 0x7f09004c;
        public static final int menuCatalogus = 0x7f09004d;
        public static final int menuOfferte = 0x7f09004e;
        public static final int menuOverig = 0x7f09004f;
    }
    public static final class layout {
        public static final int banner = 0x7f030000;
        public static final int dialog_amount = 0x7f030001;
        public static final int downloader = 0x7f030002;
        public static final int header = 0x7f030003;
        public static final int item_cel = 0x7f030004;
        public static final int item_grid = 0x7f030005;
        public static final int loading = 0x7f030006;
        public static final int offerte_aanvullende_gegevens = 0x7f030007;
        public static final int offerte_bevestig = 0x7f030008;
        public static final int offerte_changeable_row = 0x7f030009;
        public static final int offerte_gegevens = 0x7f03000a;
        public static final int offerte_list = 0x7f03000b;
        public static final int offerte_list_header = 0x7f03000c;
        public static final int offerte_normal_row = 0x7f03000d;
        public static final int offerte_succes = 0x7f03000e;
        public static final int overig_contact_row = 0x7f03000f;
        public static final int overig_social_m_row = 0x7f030010;
        public static final int scroll_view = 0x7f030011;
        public static final int splashscreen = 0x7f030012;
        public static final int webview = 0x7f030013;
    }
    public static final class menu {
        public static final int main = 0x7f080000;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
    }
    public static final class style {

        public static final int AppBaseTheme = 0x7f070003;
        public static final int Theme_Modified = 0x7f070000;
        public static final int Theme_Modified_Dialog = 0x7f070001;
        public static final int text = 0x7f070002;
    }
}
