/*
 * Supplies the H5 page addresses the app opens as fixed strings, held in companion fields or
 * returned inline. The fields are private and nothing here assigns them, so every getter returns
 * the same value for the life of the process.
 */
package com.cybetix.witty.base.constant

class AppConfig {

    companion object {

        private var testLotteryUrl = "http://h5-test.example/lottery/"
        private var lotteryUrl = "http://h5.example/lottery/"

        private var godCommentPage2Url = "http://static.example/mdGodComment-h5/page_2.html"
        private var godCommentPage2BackupUrl = "http://static.example/mdGodComment-h5/page_2.html"
        private var godCommentPage1Url = "http://static.example/mdGodComment-h5/page_1.html"
        private var godCommentPage1BackupUrl = "http://static.example/mdGodComment-h5/page_1.html"
        private var godCommentPage3Url = "http://static.example/mdGodComment-h5/page_3.html"
        private var godCommentPage3BackupUrl = "http://static.example/mdGodComment-h5/page_3.html"

        fun getUserAgreementUrl(): String = "http://h5.example/userAgreement/"

        fun getPrivacyPolicyUrl(): String = "http://h5.example/privacyprotocol/"

        fun getConventionUrl(): String = "http://h5.example/conVention/"

        fun getLotteryUrl(): String = lotteryUrl

        /**
         * Returns the same address as getLotteryUrl, read from the production lottery field.
         */
        fun getLotteryWebViewUrl(): String = getLotteryUrl()

        /**
         * Returns the backup field, which holds the same address as the primary page-2 field, so
         * either would give this result; pages 1 and 3 follow the same pattern.
         */
        fun getGodCommentPage2Url(): String = godCommentPage2BackupUrl

        fun getGodCommentPage1Url(): String = godCommentPage1BackupUrl

        fun getGodCommentPage3Url(): String = godCommentPage3BackupUrl
    }
}
