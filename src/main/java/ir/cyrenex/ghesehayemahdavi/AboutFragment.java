/*
 * Builds the about screen. The view is inflated, aboutText is filled, and the HTML in it is parsed
 * into a TextView using the fromHtml overload that suits the device's API level. Linkify then
 * turns the plain web addresses into URLSpans, and LinkMovementMethod makes them tappable.
 * StripUnderLines finally swaps each URLSpan for URLSpanNoUnderLine, so it has to run after
 * Linkify, while the spans exist.
 */
package ir.cyrenex.ghesehayemahdavi;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AboutFragment extends Fragment
{
    TextView textView;
    /**
     * Stays null until InitializeAboutTextString runs, which onCreateView does before parsing.
     */
    String aboutText;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.about_fragment_layout,container,false);
        // Must come before either fromHtml call, which reads aboutText.
        InitializeAboutTextString();
        textView = view.findViewById(R.id.aboutTextView);
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24, so older
        // devices take the one-argument overload.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            textView.setText(Html.fromHtml(aboutText,Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            textView.setText(Html.fromHtml(aboutText));
        }
        // fromHtml leaves the plain addresses as text; they become link spans here.
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        // Without a movement method, taps on the link spans would not open them.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Runs last because it needs the URLSpans that Linkify created.
        StripUnderLines(textView);
        return view;
    }

    void InitializeAboutTextString()
    {
        // The HTML parser treats the \n characters as ordinary whitespace, so the visible line
        // breaks come only from the <br/> tags; the addresses are plain text for Linkify to find.
        aboutText = "بر کسی پوشیده نیست که از طریق قصه ها و داستان های خوب، کودک به بسیاری از ارزش های اخلاقی پی میبرد و قصه گویی هنری ست برای انتقال و نهادینه کردن ارزش های ناب انسانی و اسلامی در نهاد پاک انسان و به ویژه کودکان.\n" +
                "بر کسی پوشیده نیست که از طریق قصه ها و داستان های خوب، کودک به بسیاری از ارزش های اخلاقی پی میبرد و قصه گویی هنری ست برای انتقال و نهادینه کردن ارزش های ناب انسانی و اسلامی در نهاد پاک انسان و به ویژه کودکان.\n" +
                "                  <br/>\n" +
                "موسسه نمونه این بار با توجه به اهمیت قصه و نقش تربیتی آن، جهت ترویج این هنر اقدام به ساخت نرم افزار \"قصه های مهدوی\" (مجموعه داستان هایی با موضوع مهدویت ویژه کودکان) به صورت رایگان و با رویکردی متفاوت کرده است که این نرم افزار ان شالله با بروز رسانی حرکتی رو به جلو و کارآمد خواهد داشت\n" +
                "\n" +
                "          <br/>\n" +
                "          <br/>\n" +
                "تلفن گویا\n" +
                "  <br/>\n" +
                "02100000000\n" +
                "\n" +
                "          <br/>\n" +
                "          <br/>\n" +
                "سامانه پیامکی\n" +
                "  <br/>\n" +
                "3000000000\n" +
                "\n" +
                "\n" +
                "        <br/>\n" +
                "        <br/>\n" +
                "وبسایت\n" +
                "        <br/>\n" +
                "http://institute.example\n" +
                "\n" +
                "\n" +
                "        <br/>\n" +
                "        <br/>\n" +
                "تلگرام\n" +
                "        <br/>\n" +
                "http://t.me/sampleinstitute\n" +
                "\n" +
                "        <br/>\n" +
                "        <br/>\n" +
                "اینستاگرام\n" +
                "        <br/>\n" +
                "http://Instagram.com/sampleinstitute\n" +
                "\n";
    }

    // Replaces every link span with one that is drawn without an underline
    void StripUnderLines(TextView textView) {
        // The loop works on a spannable copy of the current text and applies it back with setText
        // at the end.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            // The range is read before removeSpan, because a detached span no longer reports its
            // start and end.
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            // The replacement keeps the same URL, so a tap still opens the same address.
            span = new URLSpanNoUnderLine(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }
    /**
     * URLSpan is Parcelable, so lint expects a CREATOR field; that check is suppressed for this
     * subclass.
     */
    @SuppressLint("ParcelCreator")
    class URLSpanNoUnderLine extends URLSpan
    {
        public URLSpanNoUnderLine(String url){super(url);}

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // The super call applies the usual link colour and underline, and the next line turns
            // off only the underline.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
