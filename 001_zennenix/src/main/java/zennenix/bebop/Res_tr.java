/*
 * Turkish strings for the bebop package, exposed as a ListResourceBundle that
 * ResourceBundle.getBundle returns for locales with language tr, matched through the _tr suffix. A
 * static table of key-value pairs is the only state. getContents gives it to the base class, which
 * answers lookups by key, so the key set has to stay in step with the other language bundles.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * class to store strings for translation. This is for the
 * Turkish language
 */
public class Res_tr extends ListResourceBundle {

    /**
     * Rows hold a key followed by its Turkish text. Values such as " okumak için:" for "for_read"
     * and " (alt)" for "bottom" start with a space, which separates them from any text placed
     * before them. The "Position" value ends with spaces and a double quote, and that padding
     * should survive edits. The table is a String[][] underneath, so a non-String value would
     * throw ArrayStoreException.
     */
    private static Object[][] contents = new String[][]
        {
            {"Zennenix_JBebop","JBebop"},
            {"Build_JBebop_Database","JBebop Veritabanı Oluştur:"},
            {"Cancel","Vazgeç"},
            {"Destination_File","Hedef Dosya:"},
            {"Max_No_of_men_1_15","Maksimum taş sayısı (1-15):"},
            {"Dist_Size_4_26","Uzaklık_Boyutu      (4-26):"},
            {"Precision","Kesinlik"},
            {"Close","Kapat"},
            {"Build","Oluştur"},
            {"Zennenix_JBebop_build","JBebop Bearoff Veritabanı Oluşturuyor"},
            {"Dist_size_must","Uzaklık_boyutu 4 ve 26 arasında olmalı!"},
            {"Max_Men_must_between","Maksimum taş sayısı 1 ve 15 arasında olmalı!"},
            {"Please_enter_a","Lütfen bir hedef dosya girin!"},
            {"JBebop_Database","JBebop-Veritabanı"},
            {"Bott_to_Move","Birinci en altta"},
            {"from_JF_Pos","JF-Pos aç"},
            {"from_Board","Tahta'dan"},
            {"Best_Move","En İyi Hareket"},
            {"Dice","Zar:"},
            {"Average_Rolls","Ortalama Atış"},
            {"Winning_Probability","Kazanma Olasılığı"},
            {"Select_Database","Veritabanı Seçin"},
            {"Clear","Temiz"},
            {"Zennenix_JBebop1","JBebop Bearoff Veritabanı (Arne Vestby'ye teşekkürler)"},
            {"Load_Position","Pozisyonu Yükle"},
            {"Please_enter_the_dice","Lütfen Zarı Girin!"},
            {"Please_enter_dice_values","Lütfen her iki zar için de 1 ve 6 arasında değerler girin!"},
            {"Error","Hata:"},
            {"Both_positions_must_valid","İki pozisyon da geçerli olmalı!"},
            {"Illegal_position","Hatalı pozisyon!"},
            {"not_valid_distrib"," geçerli bir bearoff dağıtımı değil"},
            {"Error_trying_to_find_lowest","Hata: boş pozisyonda düşük taş bulunamadı!"},
            {"Position","Pozisyon:             \""},
            {"Men_","Taşlar: "},
            {"Pips_","Pip'ler:"},
            {"Mean_bearoff_time","Ortalama bearoff zamanı:  "},
            {"throws","atışlar:"},
            {"Called_with_invalid_index","Geçersiz bir indeks ile çağrıldı"},
            {"is_not_BEBOP_Database","Veritabanı bir JBEBOP-Dosyası değil"},
            {"Database_version_is_newer","Veritabanı sürümü mevcut koddan daha yeni. Lütfen upgrade edin!"},
            {"unknown_format","Data-Dosyası bilinmeyen bir formatta"},
            {"DB_has_only_up_to_x_men","Data dosyası sadece şu değere kadar pozisyonlara sahip "},
            {"men"," taşlar."},
            {"Can_t_compute","İşleyemiyorum, üzgünüm!"},
            {"Using_datafile_","Kullanılan data dosyası: "},
            {"_dataformat_",", data formatı: "},
            {"Problem_opening","Şunu açarken sorun çıktı "},
            {"for_read"," okumak için:"},
            {"bottom"," (alt)"},
            {"top"," (üst)"},
            {"Cubeless_winning","Vidosuz kazanma şansı: "},
            {"IO_problem_","IO/sorunu:"},
            {"readRaf_failed","readRaf başarısız"},
            {"effectivePips_", "    etkin Pip'ler:"}
        };

    /**
     * ListResourceBundle calls this when a key is first requested and copies the pairs into its
     * lookup table. A null key or value raises NullPointerException there.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }
}
