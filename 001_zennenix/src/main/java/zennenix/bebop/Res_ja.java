/*
 * Supplies Japanese display text for the bebop package as key-value pairs.
 * ResourceBundle.getBundle picks this class when the requested locale's language is ja, matched by
 * the _ja suffix on the class name. The keys are the same set used by the other language bundles
 * in this package, so a caller looks up one key and gets the text for whichever locale is active.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * class to store strings for translation. This is for the
 * Japanese language
 */
public class Res_ja extends ListResourceBundle {

    /**
     * Each row is {key, value}, and keys must stay identical across all language bundles. The
     * array is created as String[][], so putting a non-String value in a row would fail at runtime
     * with ArrayStoreException. Several values are fragments: "not_valid_distrib" starts with a
     * space and "Position" ends with spaces and a double quote, which keeps them apart from text
     * joined to them, so keep that padding when translating.
     */
    private static Object[][] contents = new String[][]
        {
            {"Zennenix_JBebop","JBebop"},
            {"Build_JBebop_Database","JBebop データベースを構築:"},
            {"Cancel","キャンセル"},
            {"Destination_File","Destination File:"},
            {"Max_No_of_men_1_15","チェッカーの最大数 (1-15):"},
            {"Dist_Size_4_26","Dist_Size      (4-26):"},
            {"Precision","Precision"},
            {"Close","閉じる"},
            {"Build","構築する"},
            {"Zennenix_JBebop_build","JBebop はベアオフデータベースを構築します"},
            {"Dist_size_must","Dist_size は 4から26です!"},
            {"Max_Men_must_between","Max_Men は1から15です!"},
            {"Please_enter_a","Please enter a destination file"},
            {"JBebop_Database","JBebop データベース"},
            {"Bott_to_Move","手前の手番"},
            {"from_JF_Pos","JF-Posから"},
            {"from_Board","ボードから"},
            {"Best_Move","ベストムーブ"},
            {"Dice","ダイス:"},
            {"Average_Rolls","平均ロール"},
            {"Winning_Probability","勝率"},
            {"Select_Database","データベース選択"},
            {"Clear","クリア"},
            {"Zennenix_JBebop1","JBebop ベアオフデータベース (Arne Vestby 氏に感謝)"},
            {"Load_Position","ポジションの読み込み"},
            {"Please_enter_the_dice","ダイスを入力してください!"},
            {"Please_enter_dice_values","ダイスの目は1から6の数字を入力してください!"},
            {"Error","エラー:"},
            {"Both_positions_must_valid","双方とも有効なポジションを入力してください!"},
            {"Illegal_position","不正なポジションです!"},
            {"not_valid_distrib"," is not a valid bearoff distribution"},
            {"Error_trying_to_find_lowest","Error trying to find lowest man in the empty position!"},
            {"Position","ポジション:             \""},
            {"Men_","チェッカー: "},
            {"Pips_","ピップ:"},
            {"Mean_bearoff_time","平均ベアオフ時間:  "},
            {"throws","ロール回数:"},
            {"Called_with_invalid_index","Called with an invalid index"},
            {"is_not_BEBOP_Database","データベースが JBEBOP ファイルではありません"},
            {"Database_version_is_newer","データベースのバージョンが現在のバージョンよりも新しくなっています。アップグレードしてください!"},
            {"unknown_format","データファイルのフォーマットが不明です"},
            {"DB_has_only_up_to_x_men","Datafile has only positions with up to "},
            {"men"," men."},
            {"Can_t_compute","すみません、計算できません!"},
            {"Using_datafile_","Using datafile: "},
            {"_dataformat_",", フォーマット: "},
            {"Problem_opening","Problem opening "},
            {"for_read"," for read:"},
            {"bottom"," (下)"},
            {"top"," (上)"},
            {"Cubeless_winning","キューブ無しの勝率: "},
            {"IO_problem_","IO/問題:"},
            {"readRaf_failed","readRaf failed"},
            {"effectivePips_", "    有効ピップ数:"}
        };

    /**
     * Returns the shared static array itself, not a copy. ListResourceBundle reads it into its own
     * lookup table the first time a key is requested, and a null key or value there raises
     * NullPointerException.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }
}
