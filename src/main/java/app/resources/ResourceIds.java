/*
 * Holds fixed integer tables and nothing else: a long run of int index constants followed by 145
 * int arrays of ID values, all public static final, with no methods. A caller takes one array and
 * reads an entry by position, and the index constants supply positions. No code here links a
 * constant to a particular array, so that pairing is kept entirely by the code that reads them.
 * Within every non-empty array the values strictly ascend, so each value has one fixed slot and
 * Arrays.binarySearch can find it. Two arrays are empty and many hold a single value.
 */
package app.resources;

/**
 * Container for attribute resource ID arrays and index constants.
 */
public final class ResourceIds {

    /**
     * Each int here is a constant variable, so javac copies its value into every class that reads
     * it; a changed value reaches callers only after they are recompiled as well. As positions
     * they are zero-based: 0 selects an array's first entry.
     */
    public static final int id1 = 0;
    /**
     * Example of how a position depends on its array: index 14 in ids1, which has 17 entries,
     * would be 2130968892, while in ids2 it would be 2130969023.
     */
    public static final int id2 = 14;
    /**
     * id3 and id4 hold the same value, 8; equal constants still name different IDs once read
     * against different arrays.
     */
    public static final int id3 = 8;
    public static final int id4 = 8;
    public static final int id5 = 1;
    public static final int id6 = 16;
    public static final int id7 = 1;
    public static final int id8 = 15;
    public static final int id9 = 9;
    public static final int id10 = 9;
    public static final int id11 = 2;
    public static final int id12 = 17;
    public static final int id13 = 2;
    public static final int id14 = 16;
    public static final int id15 = 10;
    public static final int id16 = 3;
    /**
     * Zero recurs throughout this list, as in id1, id17, id21 and id33. Every non-empty array
     * accepts it, while the two empty arrays accept no index at all.
     */
    public static final int id17 = 0;
    public static final int id18 = 18;
    public static final int id19 = 17;
    public static final int id20 = 11;
    public static final int id21 = 0;
    public static final int id22 = 4;
    public static final int id23 = 1;
    public static final int id24 = 19;
    public static final int id25 = 18;
    public static final int id26 = 12;
    public static final int id27 = 1;
    public static final int id28 = 2;
    public static final int id29 = 20;
    public static final int id30 = 19;
    public static final int id31 = 13;
    public static final int id32 = 2;
    public static final int id33 = 0;
    public static final int id34 = 3;
    public static final int id35 = 21;
    public static final int id36 = 20;
    public static final int id37 = 14;
    public static final int id38 = 3;
    public static final int id39 = 1;
    public static final int id40 = 4;
    public static final int id41 = 22;
    public static final int id42 = 21;
    public static final int id43 = 15;
    public static final int id44 = 4;
    public static final int id45 = 2;
    public static final int id46 = 5;
    public static final int id47 = 23;
    public static final int id48 = 22;
    public static final int id49 = 16;
    public static final int id50 = 5;
    public static final int id51 = 3;
    public static final int id52 = 6;
    public static final int id53 = 24;
    /**
     * 146 is far above every other constant, which stop at 64. Of the arrays here only ids20, with
     * 154 entries, is long enough for it: ids20[146] is 2130969636, and any shorter array throws
     * ArrayIndexOutOfBoundsException for this index.
     */
    public static final int id54 = 146;
    public static final int id55 = 23;
    public static final int id56 = 17;
    public static final int id57 = 6;
    public static final int id58 = 4;
    public static final int id59 = 7;
    public static final int id60 = 25;
    public static final int id61 = 24;
    public static final int id62 = 18;
    public static final int id63 = 7;
    public static final int id64 = 5;
    public static final int id65 = 26;
    public static final int id66 = 25;
    public static final int id67 = 19;
    public static final int id68 = 8;
    public static final int id69 = 6;
    public static final int id70 = 27;
    public static final int id71 = 26;
    public static final int id72 = 20;
    public static final int id73 = 9;
    public static final int id74 = 7;
    public static final int id75 = 28;
    public static final int id76 = 27;
    public static final int id77 = 21;
    public static final int id78 = 8;
    public static final int id79 = 29;
    public static final int id80 = 4;
    public static final int id81 = 28;
    public static final int id82 = 22;
    public static final int id83 = 9;
    public static final int id84 = 30;
    public static final int id85 = 29;
    public static final int id86 = 24;
    public static final int id87 = 0;
    public static final int id88 = 10;
    public static final int id89 = 31;
    public static final int id90 = 0;
    public static final int id91 = 30;
    public static final int id92 = 25;
    public static final int id93 = 1;
    public static final int id94 = 11;
    public static final int id95 = 32;
    public static final int id96 = 1;
    public static final int id97 = 31;
    public static final int id98 = 26;
    public static final int id99 = 12;
    /**
     * An index n is valid only where the array length is at least n + 1, so 33 fits ids20, ids30,
     * ids39, ids40, ids42, ids70, ids104 and ids135, but not ids137, whose 32 entries end at index
     * 31.
     */
    public static final int id100 = 33;
    public static final int id101 = 2;
    public static final int id102 = 32;
    public static final int id103 = 0;
    public static final int id104 = 13;
    public static final int id105 = 34;
    public static final int id106 = 3;
    public static final int id107 = 33;
    public static final int id108 = 0;
    public static final int id109 = 1;
    public static final int id110 = 14;
    public static final int id111 = 35;
    public static final int id112 = 4;
    public static final int id113 = 34;
    public static final int id114 = 1;
    public static final int id115 = 0;
    public static final int id116 = 2;
    public static final int id117 = 15;
    public static final int id118 = 0;
    public static final int id119 = 36;
    public static final int id120 = 5;
    public static final int id121 = 35;
    public static final int id122 = 2;
    public static final int id123 = 3;
    public static final int id124 = 1;
    public static final int id125 = 37;
    public static final int id126 = 6;
    public static final int id127 = 36;
    public static final int id128 = 0;
    public static final int id129 = 2;
    public static final int id130 = 38;
    public static final int id131 = 7;
    public static final int id132 = 37;
    public static final int id133 = 1;
    public static final int id134 = 0;
    public static final int id135 = 3;
    public static final int id136 = 39;
    public static final int id137 = 8;
    public static final int id138 = 39;
    public static final int id139 = 2;
    public static final int id140 = 1;
    public static final int id141 = 4;
    /**
     * 40 and the value 41 held by id147 and id149 both fit ids30, whose 42 entries make 41 its
     * last valid index; arrays with 41 entries or fewer reject 41.
     */
    public static final int id142 = 40;
    public static final int id143 = 9;
    public static final int id144 = 40;
    public static final int id145 = 3;
    public static final int id146 = 5;
    public static final int id147 = 41;
    public static final int id148 = 10;
    public static final int id149 = 41;
    public static final int id150 = 4;
    public static final int id151 = 0;
    public static final int id152 = 6;
    public static final int id153 = 42;
    public static final int id154 = 11;
    public static final int id155 = 5;
    public static final int id156 = 1;
    public static final int id157 = 7;
    public static final int id158 = 43;
    public static final int id159 = 12;
    public static final int id160 = 0;
    public static final int id161 = 6;
    public static final int id162 = 8;
    public static final int id163 = 44;
    public static final int id164 = 13;
    public static final int id165 = 1;
    public static final int id166 = 7;
    public static final int id167 = 0;
    public static final int id168 = 9;
    public static final int id169 = 45;
    public static final int id170 = 14;
    public static final int id171 = 2;
    public static final int id172 = 8;
    public static final int id173 = 1;
    public static final int id174 = 0;
    public static final int id175 = 10;
    public static final int id176 = 46;
    public static final int id177 = 15;
    public static final int id178 = 3;
    public static final int id179 = 9;
    public static final int id180 = 2;
    public static final int id181 = 12;
    public static final int id182 = 47;
    public static final int id183 = 16;
    public static final int id184 = 4;
    public static final int id185 = 10;
    public static final int id186 = 14;
    public static final int id187 = 48;
    public static final int id188 = 17;
    public static final int id189 = 5;
    public static final int id190 = 11;
    public static final int id191 = 0;
    public static final int id192 = 49;
    public static final int id193 = 6;
    public static final int id194 = 12;
    public static final int id195 = 1;
    public static final int id196 = 0;
    public static final int id197 = 50;
    public static final int id198 = 0;
    public static final int id199 = 13;
    public static final int id200 = 2;
    public static final int id201 = 51;
    public static final int id202 = 1;
    public static final int id203 = 14;
    public static final int id204 = 0;
    public static final int id205 = 0;
    public static final int id206 = 52;
    public static final int id207 = 0;
    public static final int id208 = 15;
    public static final int id209 = 1;
    public static final int id210 = 53;
    public static final int id211 = 0;
    public static final int id212 = 1;
    public static final int id213 = 16;
    public static final int id214 = 0;
    public static final int id215 = 2;
    public static final int id216 = 54;
    public static final int id217 = 1;
    public static final int id218 = 0;
    public static final int id219 = 19;
    public static final int id220 = 1;
    public static final int id221 = 3;
    /**
     * The next larger value after 54 at id216. Any index from 55 to 64 fits only the arrays with
     * at least 65 entries: ids20, ids39, ids40, ids42, ids70 and ids135.
     */
    public static final int id222 = 57;
    public static final int id223 = 2;
    public static final int id224 = 1;
    public static final int id225 = 0;
    public static final int id226 = 0;
    public static final int id227 = 20;
    public static final int id228 = 2;
    public static final int id229 = 0;
    public static final int id230 = 4;
    public static final int id231 = 58;
    public static final int id232 = 3;
    public static final int id233 = 3;
    public static final int id234 = 1;
    public static final int id235 = 1;
    public static final int id236 = 5;
    public static final int id237 = 59;
    public static final int id238 = 4;
    public static final int id239 = 4;
    public static final int id240 = 2;
    public static final int id241 = 0;
    public static final int id242 = 0;
    public static final int id243 = 2;
    public static final int id244 = 6;
    public static final int id245 = 60;
    public static final int id246 = 5;
    public static final int id247 = 5;
    public static final int id248 = 1;
    public static final int id249 = 1;
    public static final int id250 = 3;
    public static final int id251 = 7;
    public static final int id252 = 61;
    public static final int id253 = 6;
    public static final int id254 = 6;
    public static final int id255 = 0;
    public static final int id256 = 2;
    public static final int id257 = 4;
    public static final int id258 = 8;
    public static final int id259 = 62;
    public static final int id260 = 7;
    public static final int id261 = 7;
    public static final int id262 = 1;
    public static final int id263 = 5;
    public static final int id264 = 9;
    public static final int id265 = 63;
    public static final int id266 = 8;
    public static final int id267 = 8;
    public static final int id268 = 2;
    public static final int id269 = 1;
    public static final int id270 = 6;
    public static final int id271 = 10;
    /**
     * 64 is the largest value apart from 146. It is the last index of ids135 (65 entries), where
     * it yields 2130969458, and it also falls within ids20, ids39, ids40, ids42 and ids70.
     */
    public static final int id272 = 64;
    public static final int id273 = 9;
    public static final int id274 = 9;
    public static final int id275 = 3;
    public static final int id276 = 0;
    public static final int id277 = 2;
    public static final int id278 = 7;
    public static final int id279 = 11;
    public static final int id280 = 10;
    public static final int id281 = 10;
    public static final int id282 = 4;
    public static final int id283 = 1;
    public static final int id284 = 3;
    public static final int id285 = 8;
    public static final int id286 = 12;
    public static final int id287 = 0;
    public static final int id288 = 11;
    public static final int id289 = 11;
    public static final int id290 = 5;
    public static final int id291 = 2;
    public static final int id292 = 4;
    public static final int id293 = 9;
    public static final int id294 = 13;
    public static final int id295 = 1;
    public static final int id296 = 12;
    public static final int id297 = 6;
    public static final int id298 = 6;
    public static final int id299 = 14;
    public static final int id300 = 2;
    public static final int id301 = 13;
    public static final int id302 = 7;
    public static final int id303 = 7;
    public static final int id304 = 0;
    /**
     * Values are not unique across these constants, so a new one may repeat an existing number,
     * but it must stay below the length of the array it is read against.
     */
    public static final int id305 = 15;

    /**
     * 17 entries, indexes 0 to 16. Because values ascend, the 14 values below 17,000,000 come
     * first and the three above 2,130,000,000 follow, starting at index 14 with 2130968892.
     */
    public static final int[] ids1 = {
        16842858, 16842868, 16843003, 16843004, 16843005, 16843006, 16843007, 16843008, 16843009,
        16843051, 16843302, 16843313, 16843573, 16843767, 2130968892, 2130968893, 2130969185
    };
    /**
     * 29 entries, all above 2,130,000,000; indexes run 0 to 28, and index 28 returns 2130969586.
     */
    public static final int[] ids2 = {
        2130968637, 2130968646, 2130968647, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828,
        2130968829, 2130968867, 2130968883, 2130968884, 2130968917, 2130969023, 2130969030, 2130969036,
        2130969037, 2130969043, 2130969055, 2130969078, 2130969194, 2130969282, 2130969330, 2130969339,
        2130969340, 2130969451, 2130969455, 2130969573, 2130969586
    };
    /**
     * One entry, so only index 0 is valid. The same value, 16842931, is also index 0 of ids44,
     * ids72 and ids104.
     */
    public static final int[] ids3 = {
        16842931
    };
    /**
     * Its single value 16843071 also appears in ids28, ids39 and ids142, among others, at a
     * different index in each.
     */
    public static final int[] ids4 = {
        16843071
    };
    /**
     * Empty: its length is 0, so reading any index, even 0, throws ArrayIndexOutOfBoundsException,
     * and a loop over it runs zero times.
     */
    public static final int[] ids5 = {
    };
    /**
     * Six entries whose first two values match the first two of ids2; the third, 2130968763, is
     * not in ids2, so the arrays differ from index 2 on.
     */
    public static final int[] ids6 = {
        2130968637, 2130968646, 2130968763, 2130969023, 2130969455, 2130969586
    };
    public static final int[] ids7 = {
        2130968939, 2130969062
    };
    /**
     * Ten entries with a single value below 17,000,000, so index 0 gives 16842994 and indexes 1 to
     * 9 give the larger values.
     */
    public static final int[] ids8 = {
        16842994, 2130968699, 2130968700, 2130969041, 2130969182, 2130969183, 2130969278, 2130969343,
        2130969410, 2130969412
    };
    /**
     * Six small values; ids126 holds exactly these six in the same order, so any index returns the
     * same ID from either array.
     */
    public static final int[] ids9 = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * Two entries. 16843161 at index 1 here is at index 0 in ids11 and is the only value of
     * ids127.
     */
    public static final int[] ids10 = {
        16842960, 16843161
    };
    /**
     * Four entries: 16843161 followed by the consecutive values 16843849 to 16843851.
     */
    public static final int[] ids11 = {
        16843161, 16843849, 16843850, 16843851
    };
    /**
     * 12 entries: four values below 17,000,000 at indexes 0 to 3, eight larger ones at 4 to 11.
     */
    public static final int[] ids12 = {
        16842964, 16842969, 16843919, 16844096, 2130968917, 2130968940, 2130969171, 2130969172,
        2130969380, 2130969394, 2130969395, 2130969441
    };
    /**
     * Four entries that skip 2130969437 between 2130969436 and 2130969438; that value is found in
     * ids83 instead.
     */
    public static final int[] ids13 = {
        2130969435, 2130969436, 2130969438, 2130969439
    };
    public static final int[] ids14 = {
        2130969168, 2130969169, 2130969170
    };
    /**
     * The second empty array; as with ids5, no index is valid.
     */
    public static final int[] ids15 = {
    };
    public static final int[] ids16 = {
        16843033, 2130969426, 2130969571, 2130969572
    };
    /**
     * 13 entries, five small values at indexes 0 to 4 and eight large ones at 5 to 12.
     */
    public static final int[] ids17 = {
        16843074, 16843075, 16843852, 16843889, 16843890, 2130969382, 2130969391, 2130969392, 2130969393,
        2130969567, 2130969568, 2130969569, 2130969619
    };
    /**
     * Seven entries, all below 17,000,000; index 0 is 16842804, the same first value as ids19,
     * ids30, ids50, ids89, ids136 and ids138.
     */
    public static final int[] ids18 = {
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * 22 entries; after 16842804 at index 0, every value is above 2,130,000,000.
     */
    public static final int[] ids19 = {
        16842804, 2130968631, 2130968632, 2130968633, 2130968634, 2130968635, 2130968898, 2130968899,
        2130968900, 2130968901, 2130968903, 2130968904, 2130968905, 2130968906, 2130968921, 2130968972,
        2130969003, 2130969012, 2130969104, 2130969174, 2130969498, 2130969547
    };
    /**
     * The longest array: 154 entries, indexes 0 to 153. 13 small values fill indexes 0 to 12 and
     * 141 large ones follow. From the third row on, each row holds eight values, so row r
     * (counting from 0, r at least 2) starts at index 18 + 8 × (r − 2); the last row, r = 18,
     * starts at 146.
     */
    public static final int[] ids20 = {
        16842803, 16842839, 16842852, 16842853, 16842871, 16842872, 16842873, 16842874, 16842926,
        16843279, 16843399, 16843400, 16843401, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580,
        2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588,
        2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597,
        2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605,
        2130968606, 2130968607, 2130968608, 2130968609, 2130968613, 2130968614, 2130968615, 2130968616,
        2130968617, 2130968630, 2130968672, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694,
        2130968695, 2130968697, 2130968701, 2130968702, 2130968719, 2130968728, 2130968776, 2130968777,
        2130968778, 2130968780, 2130968781, 2130968782, 2130968783, 2130968800, 2130968802, 2130968812,
        2130968839, 2130968880, 2130968881, 2130968882, 2130968886, 2130968891, 2130968910, 2130968911,
        2130968914, 2130968915, 2130968916, 2130969036, 2130969052, 2130969053, 2130969177, 2130969178,
        2130969179, 2130969180, 2130969181, 2130969184, 2130969186, 2130969187, 2130969188, 2130969189,
        2130969190, 2130969191, 2130969192, 2130969193, 2130969306, 2130969307, 2130969308, 2130969329,
        2130969331, 2130969338, 2130969341, 2130969342, 2130969344, 2130969348, 2130969350, 2130969351,
        2130969352, 2130969362, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374,
        2130969375, 2130969379, 2130969385, 2130969422, 2130969424, 2130969460, 2130969464, 2130969521,
        2130969523, 2130969524, 2130969525, 2130969527, 2130969528, 2130969529, 2130969530, 2130969536,
        2130969537, 2130969588, 2130969589, 2130969591, 2130969592, 2130969625, 2130969634, 2130969635,
        2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643
    };
    /**
     * 12 entries, all above 2,130,000,000.
     */
    public static final int[] ids21 = {
        2130968638, 2130968650, 2130968651, 2130968653, 2130968654, 2130968655, 2130969038, 2130969039,
        2130969237, 2130969288, 2130969623, 2130969624
    };
    /**
     * Nine entries; only index 0, 16843065, is below 17,000,000.
     */
    public static final int[] ids22 = {
        16843065, 2130969028, 2130969057, 2130969247, 2130969403, 2130969405, 2130969600, 2130969603,
        2130969606
    };
    /**
     * 12 entries. Its last three values, 2130969299, 2130969301 and 2130969302, are also the first
     * three of ids64 and appear in ids25, each array placing them at its own indexes.
     */
    public static final int[] ids23 = {
        2130968648, 2130968917, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130969031,
        2130969281, 2130969299, 2130969301, 2130969302
    };
    public static final int[] ids24 = {
        16842964, 16843072, 16843699, 16843700, 2130969072, 2130969378
    };
    /**
     * 19 entries. The four values of ids64 sit at indexes 13 to 16, and the two values of ids87
     * close the array at 17 and 18.
     */
    public static final int[] ids25 = {
        16843039, 16843040, 16843840, 2130968648, 2130968662, 2130968663, 2130968664, 2130968665,
        2130968666, 2130968668, 2130968669, 2130968670, 2130969018, 2130969299, 2130969301, 2130969302,
        2130969305, 2130969397, 2130969400
    };
    public static final int[] ids26 = {
        2130968618
    };
    public static final int[] ids27 = {
        2130969347, 2130969402
    };
    /**
     * 13 entries; 2130968830 and 2130968831 at indexes 8 and 9 are also the first two values of
     * ids120.
     */
    public static final int[] ids28 = {
        16843071, 16843072, 2130968705, 2130968706, 2130968707, 2130968709, 2130968710, 2130968711,
        2130968830, 2130968831, 2130968833, 2130968834, 2130968836
    };
    /**
     * Eight entries, four small and four consecutive large values, 2130968714 to 2130968717.
     */
    public static final int[] ids29 = {
        16843014, 16843016, 16843943, 16843944, 2130968714, 2130968715, 2130968716, 2130968717
    };
    /**
     * 42 entries, indexes 0 to 41: seven small values at 0 to 6, then 35 large ones ending with
     * 2130969548.
     */
    public static final int[] ids30 = {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968722, 2130968723,
        2130968726, 2130968727, 2130968729, 2130968730, 2130968731, 2130968733, 2130968734, 2130968735,
        2130968736, 2130968737, 2130968738, 2130968739, 2130968744, 2130968745, 2130968746, 2130968748,
        2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968931,
        2130969029, 2130969044, 2130969048, 2130969359, 2130969397, 2130969400, 2130969407, 2130969538,
        2130969548
    };
    /**
     * Seven entries; ids80 shares 2130969376 and 2130969414 with it but starts with 2130968720,
     * which is absent here.
     */
    public static final int[] ids31 = {
        2130968721, 2130968740, 2130968741, 2130968742, 2130969376, 2130969413, 2130969414
    };
    public static final int[] ids32 = {
        2130969058, 2130969060, 2130969061
    };
    public static final int[] ids33 = {
        2130968752, 2130968755
    };
    /**
     * Three entries; 2130969225 at index 1 is the single value of ids111.
     */
    public static final int[] ids34 = {
        2130968753, 2130969225, 2130969377
    };
    /**
     * 27 entries, all large, so indexes 0 to 26 are valid.
     */
    public static final int[] ids35 = {
        2130968767, 2130968768, 2130968769, 2130968837, 2130968942, 2130968943, 2130968944, 2130968945,
        2130968946, 2130968947, 2130968948, 2130968949, 2130968956, 2130968957, 2130968958, 2130968959,
        2130969014, 2130969240, 2130969364, 2130969366, 2130969442, 2130969451, 2130969573, 2130969575,
        2130969576, 2130969583, 2130969587
    };
    public static final int[] ids36 = {
        2130969064, 2130969112, 2130969113
    };
    /**
     * Five entries; 16844359 at index 2 is the largest value below 17,000,000 in any array here.
     */
    public static final int[] ids37 = {
        16843173, 16843551, 16844359, 2130968619, 2130969100
    };
    public static final int[] ids38 = {
        16843015, 2130968696, 2130968703, 2130968704
    };
    /**
     * 110 entries. 16843551 is at index 13 here but at 15 in ids42, because ids42 has 16843189 and
     * 16843190 ahead of it; an index worked out for one of these arrays cannot be reused on the
     * other.
     */
    public static final int[] ids39 = {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968622, 2130968657,
        2130968658, 2130968659, 2130968713, 2130968819, 2130968820, 2130968897, 2130968983, 2130968984,
        2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992,
        2130968993, 2130968994, 2130968995, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001,
        2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121,
        2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129,
        2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137,
        2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145,
        2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
        2130969154, 2130969155, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162,
        2130969163, 2130969164, 2130969272, 2130969273, 2130969314, 2130969321, 2130969610, 2130969612,
        2130969626
    };
    /**
     * 91 entries: 14 small values at indexes 0 to 13, 77 large ones at 14 to 90. The last value,
     * 2130969167, is not in ids39 or ids42.
     */
    public static final int[] ids40 = {
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
        16843071, 16843072, 16843699, 16843700, 16843840, 2130968657, 2130968658, 2130968659, 2130968713,
        2130968816, 2130968819, 2130968820, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987,
        2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995,
        2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969106, 2130969114, 2130969115,
        2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123,
        2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131,
        2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
        2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
        2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
        2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164,
        2130969167
    };
    public static final int[] ids41 = {
        2130968822, 2130969325
    };
    /**
     * 112 entries: the values of ids39 without 2130969626, plus 16843189, 16843190 and 2130968879.
     * Indexes 0 to 12 agree with ids39; from index 13 on they name different values.
     */
    public static final int[] ids42 = {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130968622, 2130968657, 2130968658, 2130968659, 2130968713, 2130968819, 2130968820, 2130968879,
        2130968897, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989,
        2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968997, 2130968998,
        2130968999, 2130969000, 2130969001, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
        2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126,
        2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134,
        2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142,
        2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150,
        2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969157, 2130969158, 2130969159,
        2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969272, 2130969273, 2130969314,
        2130969321, 2130969610, 2130969612
    };
    public static final int[] ids43 = {
        2130969099, 2130969440
    };
    /**
     * Seven entries; index 0 is 16842931, the single value of ids3.
     */
    public static final int[] ids44 = {
        16842931, 2130969109, 2130969110, 2130969111, 2130969156, 2130969165, 2130969166
    };
    public static final int[] ids45 = {
        2130968629, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968868,
        2130968869
    };
    public static final int[] ids46 = {
        2130968627, 2130968628, 2130968656, 2130968775, 2130968902, 2130969017, 2130969421, 2130969551
    };
    /**
     * Its single value, 2130968917, also appears in several other arrays, among them ids12, ids23
     * and ids104.
     */
    public static final int[] ids47 = {
        2130968917
    };
    public static final int[] ids48 = {
        2130968766, 2130968917, 2130968950, 2130969029, 2130969407, 2130969411
    };
    /**
     * Two consecutive values; ids52 holds only the first, so index 1 is valid here but not there.
     */
    public static final int[] ids49 = {
        2130968660, 2130968661
    };
    /**
     * 14 entries, six small values at indexes 0 to 5 and eight large ones at 6 to 13.
     */
    public static final int[] ids50 = {
        16842804, 16842901, 16842904, 16842965, 16843071, 16843072, 2130968643, 2130968645, 2130969332,
        2130969553, 2130969555, 2130969556, 2130969557, 2130969604
    };
    /**
     * 17 entries; only index 0, 16842766, is below 17,000,000.
     */
    public static final int[] ids51 = {
        16842766, 2130968648, 2130968649, 2130968671, 2130968917, 2130968931, 2130968965, 2130968966,
        2130969029, 2130969042, 2130969239, 2130969337, 2130969359, 2130969397, 2130969400, 2130969407,
        2130969618
    };
    public static final int[] ids52 = {
        2130968660
    };
    public static final int[] ids53 = {
        2130969089, 2130969175
    };
    /**
     * Seven consecutive values, so ids54[i] equals 2130969004 + i for i from 0 to 6; i = 6 gives
     * 2130969010.
     */
    public static final int[] ids54 = {
        2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010
    };
    /**
     * Ten entries, five small and five large.
     */
    public static final int[] ids55 = {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969002, 2130969011, 2130969012, 2130969013,
        2130969617
    };
    public static final int[] ids56 = {
        16843017, 16843264, 2130969015
    };
    /**
     * Three values; ids58 drops the middle one, 16842960, so 16842961 is at index 2 here but at
     * index 1 in ids58.
     */
    public static final int[] ids57 = {
        16842755, 16842960, 16842961
    };
    public static final int[] ids58 = {
        16842755, 16842961
    };
    /**
     * 12 entries, all below 17,000,000.
     */
    public static final int[] ids59 = {
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
        16844049, 16844050, 16844051
    };
    public static final int[] ids60 = {
        16843173, 16844052
    };
    /**
     * Six entries; indexes 1 to 5 are consecutive, so ids61[i] equals 16843027 + i for those, and
     * i = 5 gives 16843032.
     */
    public static final int[] ids61 = {
        16842927, 16843028, 16843029, 16843030, 16843031, 16843032
    };
    public static final int[] ids62 = {
        2130968621, 2130968689, 2130968838, 2130968858, 2130969297, 2130969360, 2130969361, 2130969363,
        2130969628
    };
    public static final int[] ids63 = {
        2130969056
    };
    /**
     * Four values; all four appear in ids25, starting at index 13 there.
     */
    public static final int[] ids64 = {
        2130969299, 2130969301, 2130969302, 2130969305
    };
    /**
     * 18 entries; the 11 values of ids139 sit at indexes 1 to 11, right after 16843551 at index 0.
     */
    public static final int[] ids65 = {
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130968860, 2130969016, 2130969272, 2130969274, 2130969610, 2130969612
    };
    /**
     * 20 entries. The first 16 match ids68 index for index; then ids66 holds 2130969630 to
     * 2130969633 while ids68 holds 2130969629 to 2130969632, so index 16 yields 2130969630 here
     * and 2130969629 there.
     */
    public static final int[] ids66 = {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968860, 2130969016, 2130969272, 2130969274, 2130969610, 2130969612, 2130969630,
        2130969631, 2130969632, 2130969633
    };
    /**
     * 12 entries, all large.
     */
    public static final int[] ids67 = {
        2130968860, 2130968897, 2130969016, 2130969097, 2130969274, 2130969314, 2130969316, 2130969317,
        2130969318, 2130969319, 2130969415, 2130969610
    };
    public static final int[] ids68 = {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968860, 2130969016, 2130969272, 2130969274, 2130969610, 2130969612, 2130969629,
        2130969630, 2130969631, 2130969632
    };
    public static final int[] ids69 = {
        2130969016, 2130969274, 2130969275, 2130969276, 2130969290, 2130969292, 2130969293, 2130969614,
        2130969615, 2130969616
    };
    /**
     * 68 entries, indexes 0 to 67. Unlike ids39, ids40 and ids42 it has no 2130969145, and its
     * last four values, 2130969238, 2130969242, 2130969246 and 2130969250, sit at indexes 64 to
     * 67.
     */
    public static final int[] ids70 = {
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
        2130968657, 2130968658, 2130968659, 2130968713, 2130968819, 2130968820, 2130969114, 2130969115,
        2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123,
        2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131,
        2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
        2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969146, 2130969147, 2130969148,
        2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969157,
        2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969238,
        2130969242, 2130969246, 2130969250
    };
    /**
     * Nine entries, five small and four large.
     */
    public static final int[] ids71 = {
        16842927, 16842948, 16843046, 16843047, 16843048, 2130968884, 2130968889, 2130969243, 2130969406
    };
    public static final int[] ids72 = {
        16842931, 16842996, 16842997, 16843137
    };
    public static final int[] ids73 = {
        2130969054, 2130969059
    };
    public static final int[] ids74 = {
        16843436, 16843437
    };
    /**
     * Seven entries, all below 17,000,000.
     */
    public static final int[] ids75 = {
        16842930, 16843049, 16843050, 16843310, 16843311, 16843458, 16843459
    };
    /**
     * Four consecutive values: ids76[i] equals 2130968639 + i for i from 0 to 3.
     */
    public static final int[] ids76 = {
        2130968639, 2130968640, 2130968641, 2130968642
    };
    /**
     * Six consecutive values: ids77[i] equals 2130969197 + i for i from 0 to 5.
     */
    public static final int[] ids77 = {
        2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202
    };
    /**
     * Single value 16842960-range entry 16843296, which is also index 2 of ids117.
     */
    public static final int[] ids78 = {
        16843296
    };
    /**
     * 21 entries, six small values at indexes 0 to 5 and 15 large ones at 6 to 20.
     */
    public static final int[] ids79 = {
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968648, 2130968649, 2130968846,
        2130968917, 2130969043, 2130969045, 2130969046, 2130969047, 2130969049, 2130969050, 2130969359,
        2130969397, 2130969400, 2130969443, 2130969444
    };
    public static final int[] ids80 = {
        2130968720, 2130969376, 2130969414
    };
    /**
     * Ten entries; the last, 2130969646 at index 9, is the largest value in any array here.
     */
    public static final int[] ids81 = {
        16843277, 2130968870, 2130968871, 2130968872, 2130968873, 2130969287, 2130969349, 2130969644,
        2130969645, 2130969646
    };
    public static final int[] ids82 = {
        16843191, 16843192, 16843193, 16843194, 2130969070, 2130969082, 2130969083, 2130969090,
        2130969091, 2130969095
    };
    public static final int[] ids83 = {
        16843237, 2130968708, 2130968722, 2130968724, 2130968725, 2130968726, 2130969359, 2130969397,
        2130969400, 2130969437, 2130969443, 2130969444
    };
    /**
     * Same two values, in the same order, as ids86; the second, 2130969621, is also the single
     * value of ids130.
     */
    public static final int[] ids84 = {
        2130968703, 2130969621
    };
    public static final int[] ids85 = {
        2130968885, 2130968887, 2130968888, 2130968890
    };
    public static final int[] ids86 = {
        2130968703, 2130969621
    };
    /**
     * Both values appear together in ids25, ids30, ids51, ids79, ids83, ids104, ids120 and ids135,
     * adjacent in each of them.
     */
    public static final int[] ids87 = {
        2130969397, 2130969400
    };
    public static final int[] ids88 = {
        16843958, 16844159, 2130969174
    };
    /**
     * Differs from ids88 only at index 0, where it holds 16842804 instead of 16843958.
     */
    public static final int[] ids89 = {
        16842804, 16844159, 2130969174
    };
    public static final int[] ids90 = {
        2130968754, 2130969098
    };
    public static final int[] ids91 = {
        2130969281, 2130969452, 2130969574
    };
    /**
     * Six small values; ids93 contains all of them except 16843232, which is at index 5 here.
     */
    public static final int[] ids92 = {
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * 23 entries: 13 small values at indexes 0 to 12 and ten large ones at 13 to 22.
     */
    public static final int[] ids93 = {
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
        16843235, 16843236, 16843237, 16843375, 2130968589, 2130968610, 2130968612, 2130968620, 2130968823,
        2130969049, 2130969050, 2130969289, 2130969404, 2130969594
    };
    /**
     * Nine entries; indexes 1 to 6 are the consecutive values 16843052 to 16843057.
     */
    public static final int[] ids94 = {
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969336, 2130969445
    };
    /**
     * Six consecutive values: ids95[i] equals 2130969251 + i for i from 0 to 5.
     */
    public static final int[] ids95 = {
        2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256
    };
    public static final int[] ids96 = {
        2130968622, 2130968897, 2130969271, 2130969273, 2130969314, 2130969610
    };
    public static final int[] ids97 = {
        2130969291, 2130969294
    };
    public static final int[] ids98 = {
        2130968625, 2130968859, 2130969106, 2130969257, 2130969272, 2130969408
    };
    public static final int[] ids99 = {
        2130968874, 2130969107
    };
    /**
     * Three consecutive values, 2130969495 to 2130969497.
     */
    public static final int[] ids100 = {
        2130969495, 2130969496, 2130969497
    };
    public static final int[] ids101 = {
        16843093, 16843097, 16843173, 2130969196, 2130969397
    };
    /**
     * 16 entries, all large.
     */
    public static final int[] ids102 = {
        2130968648, 2130968917, 2130969068, 2130969069, 2130969074, 2130969075, 2130969079, 2130969080,
        2130969081, 2130969093, 2130969094, 2130969095, 2130969103, 2130969244, 2130969381, 2130969396
    };
    public static final int[] ids103 = {
        2130969022, 2130969077, 2130969245
    };
    /**
     * 34 entries, indexes 0 to 33: four small values first, then 30 large ones ending with
     * 2130969595.
     */
    public static final int[] ids104 = {
        16842931, 16842964, 16842973, 16843039, 2130968674, 2130968887, 2130968888, 2130968908,
        2130968917, 2130969022, 2130969069, 2130969071, 2130969073, 2130969074, 2130969075, 2130969076,
        2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969092,
        2130969095, 2130969096, 2130969244, 2130969397, 2130969400, 2130969446, 2130969447, 2130969448,
        2130969449, 2130969595
    };
    public static final int[] ids105 = {
        2130968751, 2130969494
    };
    /**
     * 12 entries, all large.
     */
    public static final int[] ids106 = {
        2130968894, 2130968895, 2130968896, 2130969173, 2130969234, 2130969241, 2130969277, 2130969285,
        2130969295, 2130969596, 2130969597, 2130969598
    };
    public static final int[] ids107 = {
        16843126, 16843465, 2130969296, 2130969326, 2130969327
    };
    public static final int[] ids108 = {
        2130969434
    };
    /**
     * 28 entries: 27 small values at indexes 0 to 26, and one large value, 2130969620, at index
     * 27.
     */
    public static final int[] ids109 = {
        16843039, 16843040, 16843062, 16843063, 16843064, 16843065, 16843066, 16843067, 16843068,
        16843069, 16843070, 16843071, 16843072, 16843073, 16843546, 16843726, 16843875, 16843876, 16843877,
        16843878, 16843879, 16843880, 16843881, 16843882, 16843883, 16843884, 16844089, 2130969620
    };
    public static final int[] ids110 = {
        16842972, 16843551, 2130969145, 2130969272, 2130969626
    };
    public static final int[] ids111 = {
        2130969225
    };
    public static final int[] ids112 = {
        2130969248, 2130969622
    };
    public static final int[] ids113 = {
        2130969298, 2130969304
    };
    /**
     * 12 entries, three small and nine large.
     */
    public static final int[] ids114 = {
        16842948, 16842987, 16842993, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971,
        2130969108, 2130969358, 2130969420, 2130969427
    };
    public static final int[] ids115 = {
        2130969063
    };
    public static final int[] ids116 = {
        2130968667
    };
    /**
     * 17 entries, four small values at indexes 0 to 3.
     */
    public static final int[] ids117 = {
        16842970, 16843039, 16843296, 16843364, 2130968756, 2130968815, 2130968875, 2130969019,
        2130969051, 2130969105, 2130969345, 2130969346, 2130969367, 2130969368, 2130969450, 2130969459,
        2130969627
    };
    public static final int[] ids118 = {
        2130969383, 2130969384, 2130969386, 2130969387
    };
    /**
     * Ten values from 2130968841 to 2130968851 that skip 2130968846, which appears in ids79
     * instead.
     */
    public static final int[] ids119 = {
        2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968847, 2130968848, 2130968849,
        2130968850, 2130968851
    };
    /**
     * 11 entries; indexes 0 to 6 are consecutive, so ids120[i] equals 2130968830 + i there.
     */
    public static final int[] ids120 = {
        2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130969397,
        2130969400, 2130969443, 2130969444
    };
    /**
     * 22 entries, five small values at indexes 0 to 4 and 17 large ones at 5 to 21.
     */
    public static final int[] ids121 = {
        16842766, 16842788, 16843078, 16843486, 16843487, 2130969020, 2130969021, 2130969101, 2130969102,
        2130969552, 2130969554, 2130969558, 2130969559, 2130969560, 2130969564, 2130969565, 2130969566,
        2130969570, 2130969600, 2130969601, 2130969602, 2130969605
    };
    public static final int[] ids122 = {
        2130969417, 2130969418, 2130969419
    };
    /**
     * Eight entries; only index 0, 16843039, is below 17,000,000.
     */
    public static final int[] ids123 = {
        16843039, 2130968611, 2130968623, 2130968644, 2130968648, 2130968649, 2130968917, 2130969235
    };
    public static final int[] ids124 = {
        16842930, 16843126, 16843131, 16843362, 2130969330, 2130969423
    };
    public static final int[] ids125 = {
        16842960, 2130968821
    };
    /**
     * Holds the same six values, in the same order, as ids9.
     */
    public static final int[] ids126 = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] ids127 = {
        16843161
    };
    public static final int[] ids128 = {
        2130968876
    };
    /**
     * 15 entries, three small and 12 large.
     */
    public static final int[] ids129 = {
        16843044, 16843045, 16843074, 2130969409, 2130969425, 2130969461, 2130969462, 2130969463,
        2130969465, 2130969561, 2130969562, 2130969563, 2130969599, 2130969607, 2130969608
    };
    public static final int[] ids130 = {
        2130969621
    };
    public static final int[] ids131 = {
        16842754, 16842994, 16843087
    };
    /**
     * 29 entries, all large; 2130969488 and 2130969490 are absent between their neighbours.
     */
    public static final int[] ids132 = {
        2130969388, 2130969389, 2130969390, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470,
        2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478,
        2130969479, 2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486,
        2130969487, 2130969489, 2130969491, 2130969492, 2130969493
    };
    /**
     * 16 entries: 12 small values at indexes 0 to 11 and four large ones at 12 to 15.
     */
    public static final int[] ids133 = {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130969003, 2130969012, 2130969498, 2130969547
    };
    public static final int[] ids134 = {
        2130969542
    };
    /**
     * 65 entries, indexes 0 to 64: five small values at 0 to 4, then 60 large ones.
     */
    public static final int[] ids135 = {
        16842766, 16842906, 16843039, 16843071, 16843088, 2130968678, 2130968679, 2130968680, 2130968681,
        2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968852,
        2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968923, 2130968924, 2130968925,
        2130968926, 2130968927, 2130968928, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936,
        2130968937, 2130968938, 2130968941, 2130969024, 2130969025, 2130969026, 2130969027, 2130969032,
        2130969033, 2130969034, 2130969035, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313,
        2130969322, 2130969323, 2130969324, 2130969333, 2130969334, 2130969335, 2130969397, 2130969400,
        2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969456, 2130969457, 2130969458
    };
    public static final int[] ids136 = {
        16842804, 2130968929, 2130968930
    };
    /**
     * 32 entries, indexes 0 to 31; only indexes 0 and 1 hold values below 17,000,000.
     */
    public static final int[] ids137 = {
        16842927, 16843072, 2130968637, 2130968698, 2130968764, 2130968765, 2130968824, 2130968825,
        2130968826, 2130968827, 2130968828, 2130968829, 2130969194, 2130969195, 2130969236, 2130969244,
        2130969279, 2130969280, 2130969330, 2130969451, 2130969453, 2130969454, 2130969573, 2130969577,
        2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969584, 2130969585, 2130969594
    };
    /**
     * Eight entries; only the last, 2130968648 at index 7, is above 2,130,000,000.
     */
    public static final int[] ids138 = {
        16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968648
    };
    /**
     * 11 small values; index 0 gives 16843552 and index 10 gives 16843840.
     */
    public static final int[] ids139 = {
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840
    };
    public static final int[] ids140 = {
        16842960, 2130968636, 2130968817, 2130968818, 2130968912, 2130969107, 2130969269, 2130969314,
        2130969428, 2130969609, 2130969611
    };
    /**
     * Five entries; 2130968821 at index 0 is also index 1 of ids125.
     */
    public static final int[] ids141 = {
        2130968821, 2130969354, 2130969355, 2130969356, 2130969357
    };
    /**
     * Nine entries; 16842752 at index 0 is the smallest value in any array here.
     */
    public static final int[] ids142 = {
        16842752, 16842964, 16842970, 16843071, 16843072, 16843379, 2130969300, 2130969303, 2130969549
    };
    public static final int[] ids143 = {
        16842964, 2130968648, 2130968649
    };
    /**
     * Single value 16842948, which is index 0 of ids39, ids40, ids42, ids70 and ids114.
     */
    public static final int[] ids144 = {
        16842948
    };
    /**
     * Three small values, the last two consecutive (16842994 and 16842995), so index 2 is the
     * highest valid one.
     */
    public static final int[] ids145 = {
        16842960, 16842994, 16842995
    };
}
