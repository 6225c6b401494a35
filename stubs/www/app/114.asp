{"List":[
{"package":"com.example.notes","downurl":"http://app.example/download/notes.apk","Name":"Notes","Intro":"Write things down","Picture":"http://app.example/app/img/notes.png"},
{"package":"com.example.weather","downurl":"http://app.example/download/weather.apk","Name":"Weather","Intro":"Today and the week ahead","Picture":"http://app.example/app/img/weather.png"},
{"package":"com.example.maps","downurl":"http://app.example/download/maps.apk","Name":"Maps","Intro":"Find your way","Picture":"http://app.example/app/img/maps.png"},
{"package":"com.example.radio","downurl":"http://app.example/download/radio.apk","Name":"Radio","Intro":"Stations near you","Picture":"http://app.example/app/img/radio.png"}
]}
