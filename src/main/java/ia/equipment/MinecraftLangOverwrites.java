/*
 * Holds replacement texts grouped first by language code and then by key, together with the fixed
 * list of game language codes for overwrites that target all languages. put creates a language's
 * map on its first use, and a later put with the same language and key replaces the earlier text.
 */
package ia.equipment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Entries that replace vanilla texts in the resource pack's language files, by language code and key. */
public class MinecraftLangOverwrites
{
    /** The language codes of the game, for overwrites listing "ALL". */
    public static final List<String> allLanguages = Arrays.asList((
            "af_za ar_sa ast_es az_az ba_ru bar be_by bg_bg br_fr brb bs_ba ca_es cs_cz cy_gb da_dk de_at de_ch de_de "
            + "el_gr en_au en_ca en_gb en_nz en_pt en_ud en_us enp enws eo_uy es_ar es_cl es_ec es_es es_mx es_uy es_ve "
            + "esan et_ee eu_es fa_ir fi_fi fil_ph fo_fo fr_ca fr_fr fra_de fur_it fy_nl ga_ie gd_gb gl_es haw_us he_il "
            + "hi_in hr_hr hu_hu hy_am id_id ig_ng io_en is_is isv it_it ja_jp jbo_en ka_ge kk_kz kn_in ko_kr ksh kw_gb "
            + "la_la lb_lu li_li lmo lol_us lt_lt lv_lv lzh mk_mk mn_mn ms_my mt_mt nah nds_de nl_be nl_nl nn_no no_no "
            + "oc_fr ovd pl_pl pt_br pt_pt qya_aa ro_ro rpr ru_ru ry_ua se_no sk_sk sl_si so_so sq_al sr_sp sv_se sxu "
            + "szl ta_in th_th tl_ph tlh_aa tok tr_tr tt_ru uk_ua val_es vec_it vi_vn yi_de yo_ng zh_cn zh_hk zh_tw zlm_arab").split(" "));

    /**
     * Outer key is the language code and the inner map goes from key to text.
     */
    private final HashMap<String, HashMap<String, String>> byLanguage = new HashMap<>();

    public void put(String language, String key, String value)
    {
        // computeIfAbsent creates the inner map only for a language not yet present.
        byLanguage.computeIfAbsent(language, l -> new HashMap<>()).put(key, value);
    }

    /** language code -> (key -> text) */
    public HashMap<String, HashMap<String, String>> getAll()
    {
        // The stored map itself is returned, not a copy, so changes made through it alter this
        // store, and clear empties what callers hold.
        return byLanguage;
    }

    public void clear()
    {
        byLanguage.clear();
    }
}
