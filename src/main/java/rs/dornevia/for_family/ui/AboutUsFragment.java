/*
 * Shows the About Us screen: a description and footer in the language chosen in preferences, a
 * localized link label, and three tappable views that open web pages in a browser. The two static
 * text helpers switch on the language index from PreferenceUtility; indexes 0 to 3 select Cyrillic
 * text, two Latin-script variants and English, and any other index yields empty strings. The other
 * labels come from LanguageUtils. onCreateView reads the language each time the view is built, so
 * a recreated view reflects the current preference.
 */
package rs.dornevia.for_family.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import rs.dornevia.for_family.R;
import rs.dornevia.for_family.utils.LanguageUtils;
import rs.dornevia.for_family.utils.PreferenceUtility;

public class AboutUsFragment extends Fragment {
    /**
     * The framework uses this no-argument constructor to recreate the fragment after a
     * configuration change or process restart, so state must not depend on constructor parameters.
     */
    public AboutUsFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment without an arguments Bundle; it needs no input because all content is
     * looked up from preferences when the view is built.
     */
    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the body text for the stored language index, reading the preference anew on every
     * call; an unknown index returns an empty string, leaving the TextView blank rather than
     * throwing.
     */
    private static String getAboutUsText(Context context) {
        switch (PreferenceUtility.getLanguage(context)) {
            case 0:
                return "Служба за туризам организационо припада Одјељењу за привредни развој, спорт и културу Владе Брчко дистрикта Босне и Херцеговине; Пододјељењу за туризам, спорт и културу.\n" +
                        "\n" +
                        "У дјелокругу рада Службе за туризам врше се послови који су везани за предлагање системских мјера и мјера економске политике за остваривање задатака утврђених планским и другим актима у области туризма и угоститељства.\n" +
                        "\n" +
                        "Служба се бави и организацијом и реализацијом развојних програма културно – манифестационих и спортско рекреативних дешавања, а који могу допринијети развоју туризма.  Израда прописа од интереса за унапређење културно – манифестационог, спортско – рекреативног, транзитног, сеоског, еко и других облика туризма се такође налази у опису и дјелокруга службе.\n" +
                        "\n" +
                        "Као посебан задатак у раду Службе се дефинише сарадња са спортским и културним институцијама Брчко дистрикта БиХ и шире а у циљу комплементарног повезивања туризма и других области као и  промоција како на домаћем тако и на међународном тржишту.\n";

            case 1:
                return "Služba za turizam organizaciono pripada Odjeljenju za privredni razvoj, sport i kulturu Vlade Brčko distrikta BiH – Pododjeljenju za turizam, sport i kulturu.\n" +
                        "\n" +
                        "U djelokrugu rada Službe za turizam vrše se poslovi koji su u vezi s predlaganjem sistemskih mjera i mjera ekonomske politike za ostvarivanje zadataka utvrđenih planskim i drugim aktima u oblasti turizma i ugostiteljstva.\n" +
                        "\n" +
                        "Služba se bavi i organizacijom i realizacijom razvojnih programa kulturno-manifestacijskih i sportsko-rekreativnih dešavanja, a koji mogu doprinijeti razvoju turizma. Izrada propisa od interesa za unapređenje kulturno-manifestacijskog, sportsko-rekreativnog, tranzitnog, seoskog, eko i drugih oblika turizma također se nalazi u opisu i djelokrugu Službe.\n" +
                        "\n" +
                        "Kao poseban zadatak u radu Službe definiše se saradnja sa sportskim i kulturnim institucijama Brčko distrikta BiH i šire, a s ciljem komplementarnog povezivanja turizma i drugih oblasti, te promocija kako na domaćem tako i na međunarodnom tržištu.";

            case 2:
                return "Služba za turizam organizacijski pripada Odjelu za gospodarski razvitak, šport i kulturu Vlade Brčko distrikta BiH – Pododjelu za turizam, šport i kulturu.\n" +
                        "\n" +
                        "U djelokrugu rada Službe za turizam vrše se poslovi koji su u svezi s predlaganjem sustavnih mjera i mjera ekonomske politike za ostvarivanje zadaća utvrđenih planskim i drugim aktima u oblasti turizma i ugostiteljstva.\n" +
                        "\n" +
                        "Služba se bavi i organizacijom i realizacijom razvojnih programa kulturnomanifestacijskih i športsko-rekreativnih dešavanja, a koji mogu doprinijeti razvoju turizma. Izrada propisa od interesa za unaprjeđenje kulturnomanifestacijskog, športsko-rekreativnog, tranzitnog, seoskog, ekoturizma i drugih oblika turizma također se nalazi u opisu i djelokrugu Službe.\n" +
                        "\n" +
                        "Kao posebna zadaća u radu Službe definira se suradnja sa športskim i kulturnim institucijama Brčko distrikta BiH i šire, a s ciljem komplementarnog povezivanja turizma i drugih oblasti te promocija kako na domaćem tako i na međunarodnom tržištu.";

            case 3:
                return "The Tourism Bureau organizationally falls under the Department for Economic Development, Sport and Culture of the Government of the Brčko District of Bosnia and Herzegovina; Sub-Department of Tourism, Sport and Culture.\n" +
                        "\n" +
                        "The scope of work of the Tourism Bureau covers the tasks related to proposing systemic measures and economic policy measures for the realization of tasks determined by action plans and other acts in the field of tourism and catering.\n" +
                        "\n" +
                        "The Bureau also covers the organization and implementation of development programs of cultural manifestations and sports and recreational events, which can contribute to the development of tourism. Drafting of regulations with the aim to improve cultural/manifestational, sports and recreational, transit, rural, eco and other forms of tourism is also in the scope of the service.\n" +
                        "\n" +
                        "In addition, special emphasis of the Bureau is placed on the cooperation with sports and cultural institutions of the Brčko District of Bosnia and Herzegovina and beyond, with the intention of complementary connection of tourism and other areas, as well as promotion on both domestic and international markets.";

            // Any index outside 0 to 3 lands here, so adding a language to the preferences also
            // needs a case here and in getFooterText or the text stays empty.
            default:
                return "";
        }
    }

    /**
     * Same language mapping as getAboutUsText, except that indexes 1 and 2 share one footer.
     */
    private static String getFooterText(Context context) {
        switch (PreferenceUtility.getLanguage(context)) {
            case 0:
                return "Израду ове интернетске странице подржао је Deutsche Gesellschaft für Internationale Zusammenarbeit (GIZ) GmbH у име Савезног министарства за економску сарадњу и развој (БМЗ) СР Њемачке. Садржај ове интернетске странице искључива су одговорност Петар Марковић | Економски факултет Брчко, Универзитет у Источном Сарајеву и нужно не одражава становишта БМЗ-а\n" +
                        "\n" +
                        "© 2020 Сва права задржана. Служба за туризам Владе Брчко дистрикта Босне и Херцеговине.";

            case 1:
            // Falls through from case 1, so both Latin-script variants show this identical footer.
            case 2:
                return "Izradu ove internetske stranice podržao je Deutsche Gesellschaft für Internationale Zusammenarbeit (GIZ) GmbH u ime Saveznog ministarstva za ekonomsku saradnju i razvoj (BMZ) SR Njemačke. Sadržaj ove internetske stranice je isključiva odgovornost Petar Marković | Ekonomski fakultet Brčko, Univerzitet u Istočnom Sarajevu i nužno ne odražava stanovišta BMZ-a.\n" +
                        "\n" +
                        "© 2020 Sva prava zadržana. Služba za turizam Vlade Brčko distrikta Bosne i Hercegovine.";

            case 3:
                return "The development of this website was supported by Deutsche Gesellschaft für Internationale Zusammenarbeit (GIZ) GmbH on behalf of the Federal Ministry for Economic Cooperation and Development (BMZ) of the Federal Republic of Germany. The contents of this website are the sole responsibility of Petar Marković | Faculty of Economics Brcko, University of East Sarajevo and does not necessarily reflect the views of BMZ.\n" +
                        "\n" +
                        "© 2020 All rights reserved. Tourism Service of the Government of the Brčko District of Bosnia and Herzegovina.";

            default:
                return "";
        }
    }

    /**
     * Builds the view and wires up every text and click handler; getContext is non-null while the
     * fragment is attached, which holds during this callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about_us2, container, false);
        ((TextView) view.findViewById(R.id.aboutUsText)).setText(getAboutUsText(getContext()));
        ((TextView) view.findViewById(R.id.footerText)).setText(getFooterText(getContext()));

        TextView linkText = view.findViewById(R.id.forFamilyLink);
        // The label text comes from LanguageUtils under the about_us_text key, not from the
        // language switch used for the body and footer.
        linkText.setText(LanguageUtils.getValue(LanguageUtils.about_us_text));
        // Linkify turns any web addresses found in the label into clickable spans and enables link
        // movement on the TextView; the click listener below opens one fixed address whatever the
        // label text is.
        Linkify.addLinks(linkText, Linkify.WEB_URLS);

        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity throws ActivityNotFoundException if no installed app handles
                // ACTION_VIEW for this address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://client.example/"));
                startActivity(browserIntent);
            }
        });


        // Only the label text is localized here; the developer image below carries its own click
        // handler.
        TextView devel = view.findViewById(R.id.developedByLabel);
        devel.setText(LanguageUtils.getValue(LanguageUtils.developed_by));

        ImageView developedByImage = view.findViewById(R.id.developedBy);
        developedByImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/"));
                startActivity(browserIntent);
            }
        });
        // Tapping the image opens the same page as the link label above, so both need updating
        // together if that address changes.
        ImageView aboutUsImage = view.findViewById(R.id.aboutUsImage);
        aboutUsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://client.example/"));
                startActivity(browserIntent);
            }
        });
        // Every view looked up above must exist in fragment_about_us2, otherwise findViewById
        // returns null and the setText or listener call throws before this return.
        return view;
    }
}
