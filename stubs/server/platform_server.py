"""Stand-in for the game platform's server (what the platform library, com.fivegame.*, talks to),
and for the game's own server, which creates roles and orders for its players.

Requests to /api/* are form posts signed as the library signs them: md5 of the sorted k=v pairs
joined with "&", plus "&key=" and the app key. Replies are {"errno":1001,"msg":…,"data":{…}}.
"""
import json
import secrets
import time

import sdk_server
import standin
from standin import LOCK, Reply, log, md5, page, route

FG = standin.SETTINGS['platform']
API = 'api\\.fgplatform\\.example'
GAME = 'game\\.fgplatform\\.example'

accounts = {}   # openid -> {'api_token', 'verified'}
roles = {}      # openid -> role
orders = {}     # order_no -> order


def reply(errno, msg='', data=None):
    return Reply(json.dumps({'errno': errno, 'msg': msg, 'data': data or {}}, ensure_ascii=False))


def signed(function):
    """Checks the app id and the signature, then serves the form."""
    def serve(request, match):
        form = dict(request.form)
        sign = form.pop('sign', '')
        joined = '&'.join('%s=%s' % (k, form[k]) for k in sorted(form))
        if form.get('sdkappid') != FG['sdk_app_id'] or sign != md5(joined + '&key=' + FG['app_key']):
            return reply(1002, '签名错误')
        with LOCK:
            return function(form)
    return serve


@route('/api/appsdk/duojiaoverify', host=API)
@signed
def verify(form):
    """Is mem_id/user_token a live login of the SDK server?"""
    user = sdk_server.users.get(form.get('mem_id'))
    if user is None or not user['token'] or user['token'] != form.get('user_token'):
        return reply(1003, '登录已失效')
    accounts.setdefault(form['mem_id'], {'api_token': None})['verified'] = user['token']
    return reply(1001, 'ok')


@route('/api/user/login', host=API)
@signed
def login(form):
    account = accounts.get(form.get('openid'))
    user = sdk_server.users.get(form.get('openid'))
    if account is None or user is None or account.get('verified') != user['token']:
        return reply(1003, '请先完成验证')
    account['api_token'] = secrets.token_hex(16)
    log('PLATFORM login %s %s' % (form['openid'], account['api_token']))
    return reply(1001, 'ok', {'api_token': account['api_token'], 'openid': form['openid']})


@route('/api/server/check', host=API)
@signed
def check_open_service(form):
    return reply(1001, 'ok', {'channel': form.get('channel'), 'open': 1, 'servers': FG['servers']})


@route('/api/role/info', host=API)
@signed
def role_info(form):
    role = roles.get(form.get('openid'))
    if role is None:
        return reply(1004, '角色不存在')
    return reply(1001, 'ok', role)


@route('/api/pay/order', host=API)
@signed
def order_info(form):
    order = orders.get(form.get('order_no'))
    if order is None:
        return reply(1005, '订单不存在')
    return reply(1001, 'ok', order)


@route('/index.html', host=GAME)
def game_page(request, match):
    with LOCK:
        token = request.query.get('api_token')
        openid = next((o for o, a in accounts.items() if token and a['api_token'] == token), None)
    if openid is None:
        return page('请重新登录', '')
    return page('游戏', '<p>玩家 %s</p>'
                      '<button onclick=\'android.login(JSON.stringify({uid:"%s"}))\'>进入游戏</button>'
                      '<button onclick=\'android.pay(JSON.stringify({order_no:prompt("order_no")}))\'>充值</button>'
                % (openid, openid))


# ---------------------------------------------------------------- the game's own server

@route('/game/role', host=GAME)
def create_role(request, match):
    """The game creates (or updates) its player's role."""
    form = request.form
    if form.get('openid') not in sdk_server.users:
        return reply(1003, '玩家不存在')
    role = {k: form.get(k, '') for k in ('vip', 'partyName', 'roleName', 'roleId', 'serverName', 'serverId', 'level', 'ext')}
    with LOCK:
        roles[form['openid']] = role
    return reply(1001, 'ok', role)


@route('/game/order', host=GAME)
def create_order(request, match):
    """The game creates an order for its player; the app pays it by its number."""
    form = request.form
    if form.get('openid') not in sdk_server.users:
        return reply(1003, '玩家不存在')
    with LOCK:
        order_no = 'FG%s%03d' % (time.strftime('%Y%m%d%H%M%S'), len(orders) + 1)
        orders[order_no] = {'order_no': order_no, 'money': form.get('money', '0'), 'goodsname': form.get('goodsname', ''),
                            'goodsdesc': form.get('goodsdesc', ''), 'username': form['openid']}
    log('PLATFORM order %s %s' % (order_no, form.get('money')))
    return reply(1001, 'ok', orders[order_no])
